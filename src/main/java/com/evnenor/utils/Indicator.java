package com.evnenor.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The cancelable progress dialog shown while a request runs.
 */
public class Indicator extends ProgressDialog {

	public Indicator(Context context) {
		super(context);
	}
}
