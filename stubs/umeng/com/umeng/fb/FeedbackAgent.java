/*
 * Stand-in for the Umeng feedback SDK, which can't be had here: it only logs that the feedback
 * screen was asked for.
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {
	public static final String TAG = "FeedbackAgent";
	private final Context mContext;

	public FeedbackAgent(Context context) {
		mContext = context;
	}

	public void startFeedbackActivity() {
		Log.i(TAG, "feedback asked for by " + mContext.getClass().getName());
	}
}
