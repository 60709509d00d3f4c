/*
 * Sends a multipart/form-data POST to the server base URL plus a path. The body holds the text
 * fields first, then one part per Image, then the closing boundary. On HTTP 200 it returns the
 * response text, and on any other status or an IOException it returns an empty string. The
 * boundary is generated once when the class loads and is shared by every upload.
 */
package com.drabenia.ty.android.server;

import com.drabenia.ty.android.config.StaticVariable;
import com.drabenia.ty.android.tool.Image;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.UUID;

public class UploadUtil {
	
	static int res = 0;
	static String result = null;
	/**
	 * There is one random UUID per class load, and every request reuses it in both the header and
	 * the body.
	 */
	static String BOUNDARY =  UUID.randomUUID().toString();
	static String PREFIX = "--", LINE_END = "\r\n";
	static String CONTENT_TYPE = "multipart/form-data";

	public static String upload(String actionUrl, HashMap<String, String> params, Image[] files) {
        DataOutputStream ds = null;
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        String result;
        // The path in actionUrl is appended directly to the configured base URL.
        String RequestURL = StaticVariable.getSERVER_URL() + actionUrl;
		try {
            URL url = new URL(RequestURL);
            conn = (HttpURLConnection) url.openConnection();  
            // A connect that takes longer than 3000 ms throws an IOException, which returns an
            // empty string.
            conn.setConnectTimeout(3000);  
            conn.setDoInput(true);   
            conn.setDoOutput(true);  
            conn.setUseCaches(false);   
            conn.setRequestMethod("POST");   
            conn.setRequestProperty("Connection", "keep-alive");   
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);   
            conn.connect();   
            
            ds = new DataOutputStream(conn.getOutputStream());  
            addFormField(params, ds);
            if(files !=null) {
            	addImageContent(files, ds);
            }
            // The closing delimiter, "--" followed by the boundary and "--", marks the end of the
            // body for the server.
            ds.writeBytes(PREFIX + BOUNDARY + PREFIX + LINE_END);
            ds.flush();
             
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream())); 
                StringBuilder strBuilder = new StringBuilder();
                String line = null;
				while ((line = reader.readLine()) != null){
                    // Lines are joined with CRLF, so the result always ends in "\r\n", whatever
                    // the original line endings were.
                    strBuilder.append(line).append(LINE_END);
                }
                result = strBuilder.toString();  
			} else {
            	// Callers treat this empty string as "no reply from the server".
            	result = "";
            }  
        } catch (IOException e) {
        	result = "";
            e.printStackTrace();
        } finally {             
            // This cleanup runs on both success and failure. The streams are closed first, and
            // then the connection is disconnected.
            try {
                if (ds != null) {
                    ds.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();  
            }
        }
		return result;
	}

	private static void addImageContent(Image[] uploadFiles, DataOutputStream ds) throws IOException {
		for(Image f: uploadFiles) {
			StringBuilder strB = new StringBuilder();  
			strB.append(PREFIX + BOUNDARY + LINE_END);  
			// writeBytes keeps only the low eight bits of each char, so this header text passes
			// unchanged only when it is ASCII.
			strB.append("Content-Disposition: form-data; name=\"" + f.getFormName() + "\"; filename=\"" + f.getFileName() + "\"" + LINE_END);
			// Every file part is labelled image/jpg, whatever the file contains.
			strB.append("Content-Type: image/jpg" + LINE_END);
			strB.append(LINE_END);
             
			ds.writeBytes(strB.toString());
			// The raw bytes follow the blank line, and a CRLF then separates them from the next
			// boundary.
			ds.write(f.getData(), 0, f.getData().length);
			ds.writeBytes(LINE_END);
		}
	}

	/**
	 * All field parts are built into one string and written once as UTF-8, and an empty map writes
	 * nothing. For example, id=5 becomes "--" + boundary + CRLF, then the Content-Disposition line
	 * for name "id", then a blank line, then "5" + CRLF.
	 */
	private static void addFormField(Map<String, String> params, DataOutputStream ds) throws IOException {
		Set<Entry<String, String>> entrys = params.entrySet();
		StringBuilder strB = new StringBuilder();
		Iterator<Entry<String, String>> it = entrys.iterator();
		while (it.hasNext()){
			Entry<String, String> entry = it.next();
			strB.append(PREFIX + BOUNDARY + LINE_END);
			strB.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
			strB.append(LINE_END);
			strB.append(entry.getValue() + LINE_END);
			// Each key is printed to standard output directly followed by its value.
			System.out.println(entry.getKey() + entry.getValue());
		}
		// 字段按UTF-8编码写出，中文内容不丢失
		ds.write(strB.toString().getBytes("UTF-8"));
	}
}
