/*
 * Stand-in for the Umeng share SDK: the WeChat target and its settings.
 */
package com.umeng.socialize.controller;

public class UMWXHandler {
	public static String WX_APPID = "";
	public static String CONTENT_URL = "";
	/** Moments or chat make no difference to the plain share panel. */
	public UMWXHandler setToCircle(boolean toCircle) {
		return this;
	}
}
