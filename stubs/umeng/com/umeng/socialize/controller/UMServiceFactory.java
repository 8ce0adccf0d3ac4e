/*
 * Stand-in for the Umeng share SDK: hands out share services and handlers.
 */
package com.umeng.socialize.controller;

import android.content.Context;

public class UMServiceFactory {
	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new UMSocialService();
	}

	public static UMWXHandler getUMWXHandler(Context context) {
		return new UMWXHandler();
	}
}
