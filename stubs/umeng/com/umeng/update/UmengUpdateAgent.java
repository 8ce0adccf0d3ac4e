/*
 * Stand-in for the Umeng update SDK, which can't be had here: every check answers that there is
 * no newer version.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	private static UmengUpdateListener sListener;

	public static void setUpdateListener(UmengUpdateListener listener) {
		sListener = listener;
	}

	public static void update(Context context) {
		if (sListener != null) {
			sListener.onUpdateReturned(UpdateStatus.No);
		}
	}
}
