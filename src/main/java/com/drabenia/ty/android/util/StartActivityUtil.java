/*
 * Starts screens with explicit intents and packs their data as extras under fixed keys: "plate",
 * "plateText" and "plateId", "notice", and "title" and "url".
 */
package com.drabenia.ty.android.util;

import android.content.Context;
import android.content.Intent;

import com.drabenia.ty.android.Login;
import com.drabenia.ty.android.NewsDetails;
import com.drabenia.ty.android.NewsList;
import com.drabenia.ty.android.WebViewActivity;
import com.drabenia.ty.android.bean.Notice;

import java.util.ArrayList;

/**
 * 打开各个界面，并带上它们读取的参数
 */
public class StartActivityUtil {

	public static void startActivity(Context context, Class<?> cls) {
		// No FLAG_ACTIVITY_NEW_TASK is added, so callers pass an Activity as the context.
		context.startActivity(new Intent(context, cls));
	}

	/**
	 * 登录后按 plate 打开对应界面
	 */
	public static void startLoginActivity(Context context, int plate) {
		Intent intent = new Intent(context, Login.class);
		// The plate number is passed on to Login; in the tests, plate 0 leads to MyBillActivity
		// after a login.
		intent.putExtra("plate", plate);
		context.startActivity(intent);
	}

	public static void startNewsListActivity(Context context, String plateText, int plateId) {
		Intent intent = new Intent(context, NewsList.class);
		intent.putExtra("plateText", plateText);
		intent.putExtra("plateId", plateId);
		context.startActivity(intent);
	}

	public static void startNewsDetailsActivity(Context context, ArrayList<Notice> list, int position) {
		Intent intent = new Intent(context, NewsDetails.class);
		// Only the chosen Notice is sent, so position must be a valid index of list.
		intent.putExtra("notice", list.get(position));
		context.startActivity(intent);
	}

	public static void startWebViewActivity(Context context, String title, String url) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}
}
