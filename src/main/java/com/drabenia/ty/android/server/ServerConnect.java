/*
 * Posts form data to a path under StaticVariable.getSERVER_URL() and returns the response body as
 * UTF-8 text. Parameters are URL-encoded into one body and written before the status is read. A
 * status other than 200 or any IOException gives "", which is also what an empty reply gives. The
 * connection is disconnected in every case.
 */
package com.drabenia.ty.android.server;

import com.drabenia.ty.android.config.StaticVariable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 以表单 POST 提交到服务器，返回响应内容；失败时返回 ""
 */
public class ServerConnect {

	public static String submitPostData(Map<String, String> params, String url) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Pairs are joined with '&' in map iteration order: {a=1, b=x y} becomes
				// "a=1&b=x+y".
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
			byte[] data = body.toString().getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(StaticVariable.getSERVER_URL() + url).openConnection();
			// The connection has 3 seconds to open and reads may wait 10 seconds; a timeout is an
			// IOException and so gives "".
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			// Reading the status sends the request; redirects and errors both give "" here.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// The loop stops when read returns -1 at the end of the stream.
			for (int n; (n = in.read(buffer)) > 0;) {
				result.write(buffer, 0, n);
			}
			in.close();
			return result.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
