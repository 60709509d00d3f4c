/*
 * Keeps user data in the private SharedPreferences file USER_INFO as string and int entries. A
 * User is stored as Gson JSON under its own username, the key DEFAULT_USER holds the username of
 * the default user, and orders, start-up values and the "textsize" int live in the same file.
 * Reading a user takes two steps: the given key yields a username, and that username yields the
 * JSON. The update methods load a User this way, change it and save it back under
 * user.getUsername().
 */
package com.drabenia.ty.android.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.drabenia.ty.android.bean.Address;
import com.drabenia.ty.android.bean.Order;
import com.drabenia.ty.android.bean.Owner;
import com.drabenia.ty.android.bean.User;

/**
 * 对用户信息的操作
 * 
 */
public class UserInfoUtil {

	public static final String TABLE_NAME = "USER_INFO";
	public static final String DEFAULT_USER = "DEFAULT_USER";
	
	/**
	 * 简单的保存
	 * @param context
	 * @param name
	 * @param value
	 */
	public static void saveUserInfo(Context context,String name,String value){
		SharedPreferences sp = context.getSharedPreferences(TABLE_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(name, value);
		// commit writes to disk before returning; its boolean result is ignored.
		editor.commit();
	}
	
	public static void saveUserInfo(Context context,User user){
		Gson gson = GsonUtility.getGsonBuilder().create();
		String userStr = gson.toJson(user);
		// The username is the key, so saving another user with the same username replaces the
		// earlier JSON.
		saveUserInfo(context, user.getUsername(), userStr);
	}
	
	public static void saveUserInfo(Context context,User user, boolean isDef){
		// The user JSON is saved first, and only then, if isDef, DEFAULT_USER is pointed at that
		// username.
		saveUserInfo(context, user);
		if(isDef){
			saveUserInfo(context, DEFAULT_USER,user.getUsername());
		}
	}	
	
	/**
	 * 获取用户信息
	 * @param context
	 * @param name
	 * @return
	 */
	public static User getUserInfo(Context context,String name){
		String defaultUser = getUserString(context, name);
		User user;		
		// Only an empty value or the literal text "null" ends the lookup with a null user;
		// otherwise the value is used as the key of the second read. Example: DEFAULT_USER gives
		// "u1", and the value under "u1" is parsed into a User.
		if(("".equals(defaultUser)||"null".equals(defaultUser))){
			user = null;	
		} else {
			Log.i("", "getUserInfo   获取user");
			final String userStr = getUserString(context, defaultUser);
			final Gson gson = GsonUtility.getGsonBuilder().create(); 
			user = gson.fromJson(userStr, User.class);
		}
		return user;
	}
	
	/**
	 * 获取用户的保存的信息
	 * @param context
	 * @param name
	 * @return
	 */
	public static String getUserString(Context context,String name){
		SharedPreferences sp = context.getSharedPreferences(TABLE_NAME,
				context.MODE_PRIVATE);
		// Returns null when the key has never been written or was cleared.
		return sp.getString(name, null);
	}
	
	/**
	 * 获取用户信息
	 * @param context
	 * @return
	 */
	public static User getUserInfo(Context context){		
		// getUserInfo looks DEFAULT_USER up itself and then the user stored under its value.
		return getUserInfo(context,DEFAULT_USER);
	}
	
	/**
	 * 更新用信息
	 * @param context
	 * @param defaultuser
	 * @param newowner
	 */
	public static void updateOwner(Context context,String defaultuser,Owner newowner) {
		// defaultuser is the pointer key, such as DEFAULT_USER, not the username itself; the user
		// found is saved again under its own username.
		User user = getUserInfo(context,defaultuser);
		user.setOwner(newowner);
		saveUserInfo(context,user);
	}
	
	/**
	 * 更新用信息
	 * @param context
	 * @param defaultuser
	 * @param ownername
	 * @param ownerphone
	 */
	public static void updateOwner(Context context,String defaultuser,String ownername,String ownerphone) {
		User user = getUserInfo(context,defaultuser);
		// The Owner held by the loaded User is changed in place, so saving the User carries the
		// new name and phone.
		Owner owner = user.getOwner();
		owner.setName(ownername);
		owner.setPhone(ownerphone);
		saveUserInfo(context,user);
	}
	
	/**
	 * 更新用户信息
	 * @param context
	 * @param defaultuser
	 * @param street
	 * @param community
	 * @param number
	 * @param remark
	 */
	public static void updateOwnerAddress(Context context,String defaultuser,
			String street,String community,String number,String remark) {
		User user = getUserInfo(context,defaultuser);
		// When the pointer key leads to no user, nothing is written.
		if(user != null){
			Address address = user.getOwner().getAddress();
			address.setRemark(remark);
			address.setStreet(street);
			address.setCommunity(community);
			address.setNumber(number);
			saveUserInfo(context,user);			
		}
	}
	
	/**
	 * 更新用户头像
	 * @param context
	 * @param defaultuser
	 * @param icon
	 */
	public static void updateUserIcon(Context context,String defaultuser, String icon) {
		User user = getUserInfo(context,defaultuser);
		if(user != null){
			user.setIcon(icon);
			saveUserInfo(context,user);
			Log.i("UserInfoUtil", "用户icon更新成功！");
		}

	}		
	
	/**
	 * 更新用户姓名
	 * @param context
	 * @param defaultuser
	 * @param realname
	 */
	public static void updateUserRealname(Context context,String defaultuser, String realname) {
		User user = getUserInfo(context,defaultuser);
		if(user != null){
			user.setRealname(realname);
			saveUserInfo(context,user);
			Log.i("UserInfoUtil", "用户realname更新成功！");
		}

	}
	
	/**
	 * 更新用户昵称
	 * @param context
	 * @param defaultuser
	 * @param nickname
	 */
	public static void updateUserNickname(Context context,String defaultuser, String nickname) {
		User user = getUserInfo(context,defaultuser);
		if(user != null){
			user.setNickname(nickname);
			saveUserInfo(context,user);
			Log.i("UserInfoUtil", "用户nickname更新成功！");
		}
	}
	
	/**
	 * 清除default用户信息 （username，null）
	 * @param context
	 * @param defaultuser 
	 */
	public static void cleanDefaultUser(Context context,String defaultuser) {
		SharedPreferences sp = context.getSharedPreferences(TABLE_NAME,
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		
		// A null value removes the key, so the next getUserString on it returns null.
		editor.putString(defaultuser, null);
		editor.commit();	
		Log.i("UserInfoUtil", "默认登录用户数据清除成功");
	}
	
	/**
	 * 缓存订单
	 * @param context
	 * @param defaultuser
	 * @param order
	 */
	public static void savaOrder(Context context,String defaultuser, Order order) {
		final Gson gson = GsonUtility.getGsonBuilder().create(); 
		String orderStr = gson.toJson(order);
		// The order JSON goes into the same file as the user entries, so defaultuser must differ
		// from any username and from DEFAULT_USER, or that entry is overwritten.
		saveUserInfo(context, defaultuser, orderStr);
	}

	/**
	 * 获取缓存订单
	 */
	public static Order getOrder(Context context, String defaultuser) {
		Order order;
		String orderStr = getUserString(context, defaultuser);		
		// A missing key gives null; the order is parsed directly, with no second lookup as in
		// getUserInfo.
		if(orderStr != null){
			final Gson gson = GsonUtility.getGsonBuilder().create();
			order = gson.fromJson(orderStr, Order.class);			
		} else{
			order = null;
		}
		return order;
	}
	
	/**
	 * 缓存字体大小
	 */
	public static void savaTextSize(Context context,int textsize) {
		SharedPreferences sp = context.getSharedPreferences(TABLE_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("textsize", textsize);
		editor.commit();
	}
	
	/**
	 * 获取缓存字体大小
	 */
	public static int getTextSize(Context context) {
		SharedPreferences sp = context.getSharedPreferences(TABLE_NAME, context.MODE_PRIVATE);
		// Level 0 is returned until a size is saved, which matches the lowest style step in
		// TextSizeUtil.
		return sp.getInt("textsize", 0);
	}	
	
	/**
	 * 缓存启动信息
	 */
	public static void savaStartInfor(Context context,String name,String value) {
		saveUserInfo(context, name, value);		
	}
	
	/**
	 * 获取启动信息
	 */
	public static String getStartInfor(Context context,String name) {
		return getUserString(context, name);		
	}
	
}
