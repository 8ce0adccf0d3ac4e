/*
 * Stand-in for the Umeng share SDK: a sign-in handler. Sign-in services are not rebuilt, so an
 * authorization result is only logged.
 */
package com.umeng.socialize.controller;

import android.content.Intent;
import android.util.Log;

public class UMSsoHandler {
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		Log.i("UMSsoHandler", "authorization result " + requestCode + "/" + resultCode);
	}
}
