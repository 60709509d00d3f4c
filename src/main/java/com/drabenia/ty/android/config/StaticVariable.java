/*
 * Holds process-wide screen width and height and the server base address as static fields with
 * getters and setters. A value written through a setter is seen by every later read in the same
 * process.
 */
package com.drabenia.ty.android.config;

/**
 * 全局变量：屏幕尺寸（StartPage 写入）和服务器地址
 */
public class StaticVariable {

	/**
	 * Default screen size in pixels, used until a setter overwrites it.
	 */
	private static int APP_WIDTH = 1080;
	private static int APP_HEIGHT = 1860;
	/**
	 * 服务器地址，所有接口、图片和网页都在它之下；系统属性 server.url 可改写
	 */
	private static String SERVER_URL = System.getProperty("server.url", "http://203.0.113.10/");

	public static int getAPP_WIDTH() {
		return APP_WIDTH;
	}

	public static void setAPP_WIDTH(int width) {
		APP_WIDTH = width;
	}

	public static int getAPP_HEIGHT() {
		return APP_HEIGHT;
	}

	public static void setAPP_HEIGHT(int height) {
		APP_HEIGHT = height;
	}

	public static String getSERVER_URL() {
		return SERVER_URL;
	}

	/**
	 * Callers append relative paths with no leading slash, e.g. "users/upload.action", so a
	 * replacement address must end with "/".
	 */
	public static void setSERVER_URL(String url) {
		SERVER_URL = url;
	}
}
