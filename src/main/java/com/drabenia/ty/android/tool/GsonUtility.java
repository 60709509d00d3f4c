/*
 * Returns a new GsonBuilder whose Date values read and write as "yyyy-MM-dd HH:mm:ss"; callers
 * still call create().
 */
package com.drabenia.ty.android.tool;

import com.google.gson.GsonBuilder;

/**
 * 本地保存用的 Gson，日期格式与服务器相同
 */
public class GsonUtility {

	public static GsonBuilder getGsonBuilder() {
		return new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss");
	}
}
