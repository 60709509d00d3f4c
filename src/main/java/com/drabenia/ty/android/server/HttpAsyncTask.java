/*
 * Sends form parameters by POST through ServerConnect.submitPostData on a background thread, with
 * a loading dialog shown meanwhile. The reply is expected to be a JSON object whose "result"
 * object holds an integer "code", plus an optional "object" and "array". A code of 0 calls success
 * with a Gson built once per task; any other code calls error with the result object. An empty
 * reply is turned into a code -2 error, and an unreadable reply into a code -3 error.
 */
package com.drabenia.ty.android.server;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.drabenia.ty.android.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http异步请求
 */
public abstract class HttpAsyncTask extends AsyncTask<String, Integer, String> {

	private String url;
	Context context;
	private Dialog progressDialog;
	/**
	 * These parameters form the POST body, and a later put with the same key replaces the earlier
	 * value.
	 */
	private HashMap<String, String> params;
	
	private GsonBuilder gsonBuilder;
	private ArrayList<String> excludes = new ArrayList<String>();
	private boolean resume = true;

	public HttpAsyncTask(String url, Context ctx) {
		this.url = url;
		context = ctx;
		params = new HashMap<String, String>();
		setProgressDialog();
	}

	private void setProgressDialog() {
		progressDialog = new Dialog(context, R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog);
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView msg = (TextView) progressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		msg.setText("数据加载中···");
	}
	
	/**
	 * The int is sent as its decimal string; for example, 5 becomes "5".
	 */
	public void setParameter(String key, int value) {
		setParameter(key, value+"");
	}
	
	public void setParameter(String key, String value) {
		params.put(key, value);
	}
	
	public void removeParameter(Object key) {
		params.remove(key);
	}
	
	/**
	 * The first call configures the builder and clears resume. Later calls return that same
	 * builder without adding adapters again.
	 */
	GsonBuilder resumeGsonBuilder() {
		if(!resume) {
			return gsonBuilder;
		}
		Log.v("@", "重置GsonBuilder");
		initGsonBuilder();
		gsonBuilder.registerTypeHierarchyAdapter(Date.class,
				new DateSerializer());
		gsonBuilder.setExclusionStrategies(new ExclusionStrategy() {
			@Override
            public boolean shouldSkipField(FieldAttributes f) {
				for(String name: excludes) {
					if(name.equals(f.getName())) {
						return true;
					}
				}
				return false;
            }
			@Override
            public boolean shouldSkipClass(Class<?> clazz) {
				// This is an identity comparison, so only the Set interface itself matches, not
				// the classes that implement it.
				return clazz == Set.class;
            }
        });
		resume = false;
		return gsonBuilder;
	}
	
	void initGsonBuilder() {
		if(gsonBuilder == null) {
			Log.v("@", "初始化GsonBuilder");
			gsonBuilder = new GsonBuilder();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}
	
	@Override
	protected String doInBackground(String... params) {
		// The varargs passed to execute are ignored, and only the values from setParameter are
		// sent.
		return ServerConnect.submitPostData(this.params, url);
	}
	
	@Override
	protected void onPostExecute(String result) {
		// The dialog is closed before any branch runs, so both callbacks see it already dismissed.
		progressDialog.dismiss();
		// A null or empty reply is reported as a timeout (code -2) without any parsing.
		if (result == null || "".equals(result)) {
			JSONObject resultObj = new JSONObject();
			try {
				resultObj.put("code", -2);
				resultObj.put("name", "错误名");
				resultObj.put("info", "连接服务器超时");
				resultObj.put("developInfo", "开发者提示");
				resultObj.put("exception", "异常文本");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			error(resultObj);
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(result);
			// A missing "result" makes getJSONObject throw, which ends in the code -3 branch. The
			// optional "object" and "array" may reach success as null.
			JSONObject jsonResult = jsonObject.getJSONObject("result");
			JSONObject jsonVerify = jsonObject.optJSONObject("object");
			JSONArray jsonData = jsonObject.optJSONArray("array");

			if (jsonResult == null) {
				Log.w("HttpAsyncTask", "\t>> 找不到响应结果！result为空！");
				// TODO 找不到响应结果反馈处理！
				return;
			}
			// A missing or non-integer code also throws into the catch below.
			int code = jsonResult.getInt("code");
			if (code == 0) {
				Gson gson = resumeGsonBuilder().create();
				success(gson, jsonData ,jsonVerify);
			} else {
				Log.w("HttpAsyncTask", "\t>> 错误结果！错误码：" + jsonResult + ", 请处理！");
				error(jsonResult);
			}
		} catch (Exception e) {
			// Exceptions thrown inside success or error are caught here as well, so an exception
			// from success leads to an error call with code -3.
			e.printStackTrace();
			// 响应无法读取或处理时同样按失败反馈
			JSONObject resultObj = new JSONObject();
			try {
				resultObj.put("code", -3);
				resultObj.put("info", "服务器数据有误");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			error(resultObj);
		}
	}

	/**
	 * 服务器成功响应
	 * @param gson GsonBuidler
	 * @param jsonData 数据的json数组
	 * @param jsonVerify 验证字段的json对象
	 */
	protected abstract void success(Gson gson, JSONArray jsonData, JSONObject jsonVerify);
	
	/**
	 * 服务器拒绝响应
	 * @param jsonResult
	 */
	protected abstract void error(JSONObject jsonResult);
}
