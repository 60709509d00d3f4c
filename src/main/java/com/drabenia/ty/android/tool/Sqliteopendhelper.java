/*
 * Creates the user_tb table when the database is first created through this helper. The username
 * and usericon columns have no declared type, so SQLite stores whatever type is bound.
 */
package com.drabenia.ty.android.tool;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class Sqliteopendhelper extends SQLiteOpenHelper {
	private final String TAG = "Sqliteopendhelper";
	//用户登录数据（username，usericon）
	private String CREATE_TB = "create table user_tb(id integer primary key autoincrement,"
			+ "username,usericon)";  
	
	public Sqliteopendhelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(TAG, "onCreate   创建表成功");
		db.execSQL(CREATE_TB);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
