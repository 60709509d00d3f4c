/*
 * Gson adapter that turns "yyyy-MM-dd HH:mm:ss" strings into Date objects. Its two static
 * getFormatDate helpers convert in either direction and share one lazily created formatter.
 */
package com.drabenia.ty.android.server;

import android.annotation.SuppressLint;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateSerializer implements JsonSerializer<Date>, JsonDeserializer<Date> {

	/**
	 * The formatter is static, so every instance and both helpers use the one object, which is
	 * created on first use.
	 */
	protected static SimpleDateFormat simpleDateFormat;
	
	@Override
	public Date deserialize(JsonElement json, Type type, JsonDeserializationContext contenxt) throws JsonParseException {
		// An empty string becomes null without a parse attempt.
		String dateString = json.getAsString();
		return dateString == null || dateString.equals("") ? null : 
				getFormatDate(dateString);
	}

	@Override
	public JsonElement serialize(Date date, Type type, JsonSerializationContext contenxt) {
		return null;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String getFormatDate(Date date) {
		String dateString = null;
		if(date != null) {
			if(simpleDateFormat == null) {
				simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			}
			dateString = simpleDateFormat.format(date);
		}
		return dateString;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static Date getFormatDate(String string) {
		Date date = null;
		if(string != null) {
			if(simpleDateFormat == null) {
				simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			}
			try {
				// Text that does not match the pattern, such as a value without its time part, is
				// logged and yields null.
				date = simpleDateFormat.parse(string);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}
	
}
