/*
 * Stand-in for the Umeng share SDK: the targets a share panel offers.
 */
package com.umeng.socialize.controller;

import android.content.Context;

public class ShareConfig {
	private UMSsoHandler mSinaSsoHandler;

	/** WeChat is not rebuilt: the plain share panel offers whatever can receive the text. */
	public void supportWXPlatform(Context context) {
	}

	public void supportWXPlatform(Context context, UMWXHandler handler) {
	}

	public void setSinaSsoHandler(UMSsoHandler handler) {
		mSinaSsoHandler = handler;
	}

	public UMSsoHandler getSinaSsoHandler() {
		return mSinaSsoHandler;
	}
}
