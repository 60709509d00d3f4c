/*
 * Uploads form fields and optional files as multipart data through UploadUtil on a background
 * thread, showing an upload dialog meanwhile. Reply handling matches the plain request task, with
 * two differences. An empty reply only shows a toast and calls no callback. The Gson it builds
 * also uses a date format and skips Date and Set classes. Field names to exclude can be given to
 * the constructor or to setGsonExcludes.
 */
package com.drabenia.ty.android.server;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.drabenia.ty.android.R;
import com.drabenia.ty.android.tool.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpUploadAsyncTask extends AsyncTask<String, Integer, String> {

	Context context;
	private String url;
	private ArrayList<String> excludes = new ArrayList<String>();
	private boolean resume = true;
	private HashMap<String, String> params;
	/**
	 * A null value means no file parts are sent. Each file setter replaces the whole array.
	 */
	private Image[] files = null;
	private Dialog progressDialog;

	private GsonBuilder gsonBuilder;

	public HttpUploadAsyncTask(String url, Context ctx) {
		context = ctx;
		this.url = url;
		params = new HashMap<String, String>();
		initGsonBuilder();
		setProgressDialog();
	}
	
	public HttpUploadAsyncTask(String url, Context ctx, String... fieldnames) {
		this(url, ctx);
		setGsonExcludes(fieldnames);
	}

	/**
	 * Each file becomes an Image under the form name "files" with its own file name. A null list
	 * keeps the earlier selection, and an empty list sends no file parts.
	 */
	public void setUpdateFileList(List<File> file) {
		if (file != null) {
			Image[] imgs = new Image[file.size()];
			int i = 0;
			for (File f : file) {
				imgs[i] = new Image(f.getPath(), "files", f.getName());
				i++;
			}
			files = imgs;
		}
	}

	public void setUpdateFile(File file) {
		if (file != null) {
			Image imgs[] = new Image[1];
			imgs[0] = new Image(file.getPath(), "files", file.getName());
			files = imgs;
		}
	}

	/**
	 * An enum is sent as its ordinal; for example, the third constant is sent as "2". A null value
	 * throws a NullPointerException.
	 */
	public void setParameter(String key, Enum<?> value) {
		setParameter(key, value.ordinal());
	}

	public void setParameter(String key, int value) {
		setParameter(key, value + "");
	}

	public void setParameter(String key, String value) {
		params.put(key, value);
	}

	public void removeParameter(Object key) {
		params.remove(key);
	}

	public GsonBuilder getGsonBuilder() {
		return gsonBuilder;
	}

	/**
	 * If resumeGsonBuilder has already run, a builder set here is returned without configuration
	 * until setGsonExcludes sets resume again.
	 */
	public void setGsonBuilder(GsonBuilder gsonBuilder) {
		this.gsonBuilder = gsonBuilder;
	}

	/**
	 * Names are added to the earlier ones rather than replacing them. Setting resume makes the
	 * next successful reply configure the builder again.
	 */
	public void setGsonExcludes(String... fieldnames) {
		for (String f : fieldnames) {
			Log.v("@", "设置排除属性：" + f);
			excludes.add(f);
		}
		resume = true;
	}

	void initGsonBuilder() {
		if (gsonBuilder == null) {
			Log.v("@", "初始化GsonBuilder");
			gsonBuilder = new GsonBuilder();
		}
	}

	GsonBuilder resumeGsonBuilder() {
		if (!resume) {
			return gsonBuilder;
		}
		Log.v("@", "重置GsonBuilder");
		initGsonBuilder();
		gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss");
		gsonBuilder.setExclusionStrategies(new ExclusionStrategy() {
			@Override
			public boolean shouldSkipField(FieldAttributes f) {
				for (String name : excludes) {
					if (name.equals(f.getName())) {
						return true;
					}
				}
				return false;
			}

			@Override
			public boolean shouldSkipClass(Class<?> clazz) {
				// Date and Set classes are skipped, and so is every field whose name is in
				// excludes.
				return clazz == Set.class || clazz == Date.class;
			}
		});
		resume = false;
		return gsonBuilder;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}

	@Override
	protected String doInBackground(String... arg0) {
		// The files array may be null, in which case UploadUtil writes only the text fields.
		return UploadUtil.upload(this.url, this.params, this.files);
	}

	@Override
	protected void onPostExecute(String result) {
		progressDialog.dismiss();
		// Unlike the plain request task, no reply means only a toast appears, and neither success
		// nor error is called.
		if (result == null || "".equals(result)) {
			Log.w("HttpAsyncTask", "服务器无响应");
			Toast.makeText(context, "服务器未连接", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(result);
			// A missing "result" or code throws, and the catch reports it as code -3.
			JSONObject jsonResult = jsonObject.getJSONObject("result");
			JSONObject jsonVerify = jsonObject.optJSONObject("object");
			JSONArray jsonData = jsonObject.optJSONArray("array");

			if (jsonResult == null) {
				Log.w("HttpAsyncTask", "\t>> 找不到响应结果！result为空！");
				// TODO 找不到响应结果反馈处理！
				return;
			}
			int code = jsonResult.getInt("code");
			if (code == 0) {
				Gson gson = resumeGsonBuilder().create();
				success(gson, jsonData ,jsonVerify);
			} else {
				Log.w("HttpAsyncTask", "\t>> 错误结果！错误码：" + jsonResult + ", 请处理！");
				error(jsonResult);
			}
		} catch (Exception e) {
			// Exceptions from the success or error callbacks also land here and lead to an error
			// call with code -3.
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

	/**
	 * The dialog is cancelable, but a back press only hides it and nothing here cancels the
	 * upload.
	 */
	private void setProgressDialog() {
		progressDialog = new Dialog(context, R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog);
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView msg = (TextView) progressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		msg.setText("数据上传中···");
	}
}
