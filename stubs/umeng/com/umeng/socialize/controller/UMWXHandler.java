/*
 * Stand-in for the Umeng share SDK: the WeChat target and its settings.
 */
package com.umeng.socialize.controller;

public class UMWXHandler {
	public static String WX_APPID = "";
	public static String CONTENT_URL = "";
	private boolean mToCircle = false;

	public UMWXHandler setToCircle(boolean toCircle) {
		mToCircle = toCircle;
		return this;
	}
}
