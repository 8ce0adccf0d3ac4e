/*
 * Stand-in for the Umeng share SDK: the targets a share panel offers.
 */
package com.umeng.socialize.controller;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ShareConfig {
	private final List<UMWXHandler> mWXHandlers = new ArrayList<UMWXHandler>();
	private UMSsoHandler mSinaSsoHandler;

	public void supportWXPlatform(Context context) {
		supportWXPlatform(context, new UMWXHandler());
	}

	public void supportWXPlatform(Context context, UMWXHandler handler) {
		mWXHandlers.add(handler);
	}

	public void setSinaSsoHandler(UMSsoHandler handler) {
		mSinaSsoHandler = handler;
	}

	public UMSsoHandler getSinaSsoHandler() {
		return mSinaSsoHandler;
	}
}
