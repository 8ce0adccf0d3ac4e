/*
 * Stand-in for the Umeng share SDK: the image of a share, kept as PNG bytes.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class UMImage {
	private final byte[] mData;

	public UMImage(Context context, Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		mData = out.toByteArray();
	}

	public UMImage(Context context, byte[] data) {
		mData = data;
	}

	public byte[] toByte() {
		return mData;
	}
}
