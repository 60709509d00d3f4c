/*
 * Wraps reads and writes on the user_tb table that Sqliteopendhelper creates with the columns id,
 * username and usericon. The caller opens the database and passes it in. Inserts, updates and
 * deletes each run as one parameterized statement. Both query overloads turn every result row into
 * a map keyed id, name and icon, and they close the cursors they open.
 */
package com.drabenia.ty.android.tool;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SQLiteDataBaseUtil {

	private static final String TAG = "SQLiteDataBaseUtil";
	
	/**
	 * 添加
	 * @param db
	 * @param username
	 * @param usericon
	 */
	public static void insertInto(SQLiteDatabase db, String username, String usericon){
		// The bound array keeps both values out of the SQL text, so quotes inside a name need no
		// escaping.
		db.execSQL("insert into user_tb(username,usericon) values (?,?)", 
				new String[]{username,usericon});
		Log.i(TAG, "insertInto   添加方法");
	}
	
	/**
	 * 查询
	 * @param db
	 */
	public static List<Map<String, Object>> query(SQLiteDatabase db){
		List<Map<String, Object>> oList = new ArrayList<Map<String,Object>>();
		Cursor cursor = db.rawQuery("select * from user_tb", null);
		
		while(cursor.moveToNext()){
			Map<String, Object> map = new HashMap<String, Object>();
			// Columns are read by position: with select *, positions 0, 1 and 2 follow the create
			// order id, username, usericon, and the name lookup maps each position back to itself.
			map.put("id", cursor.getInt(cursor.getColumnIndex(cursor.getColumnName(0))) );
			map.put("name", cursor.getString(cursor.getColumnIndex(cursor.getColumnName(1))) );
			map.put("icon", cursor.getString(cursor.getColumnIndex(cursor.getColumnName(2))) );
			oList.add(map);
		}
		cursor.close();
		Log.i(TAG, "query   调用查询方法     oList---》" + oList);
		return oList;
	}
	/**
	 * 查询
	 * @param db  username
	 */
	public static List<Map<String, Object>> query(SQLiteDatabase db, String username){
		List<Map<String, Object>> oList = new ArrayList<Map<String,Object>>();
		// Every row whose username equals the argument is returned; no match gives an empty list.
		Cursor cursor = db.rawQuery("select * from user_tb where username=?", new String[]{username});
		
		while(cursor.moveToNext()){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", cursor.getInt(cursor.getColumnIndex(cursor.getColumnName(0))) );
			map.put("name", cursor.getString(cursor.getColumnIndex(cursor.getColumnName(1))) );
			map.put("icon", cursor.getString(cursor.getColumnIndex(cursor.getColumnName(2))) );
			oList.add(map);
		}
		cursor.close();
		Log.i(TAG, "query   调用查询方法     oList---》" + oList);
		return oList;
	}
	
	/**
	 * 更新头像
	 * @param db
	 * @param icon
	 * @param username
	 */
	public static  void updateIcon(SQLiteDatabase db,String icon, String username){
		// Changes the icon of every row with that username, not just one.
		db.execSQL("update user_tb set usericon=? where username=?", new String[]{icon,username});
		
	}
	
	/**
	 * 删除
	 * @param db
	 * @param id
	 */
	public static void delete(SQLiteDatabase db, String id){
		db.execSQL("delete from user_tb where id=?", new String[]{id});
	}
}
