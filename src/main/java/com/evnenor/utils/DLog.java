/*
 * Every method forwards to the android.util.Log level of its name, and i(msg) uses TAG. The flag
 * is a compile-time constant, so disabled calls cost only the building of their arguments.
 */
package com.evnenor.utils;

import android.util.Log;

import com.evnenor.easylibrary.BuildConfig;

/**
 * Debug log; silent unless BuildConfig.DEBUG.
 */
public class DLog {
	public static final String TAG = "EasyLibrary";

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.w(tag, msg);
		}
	}
}
