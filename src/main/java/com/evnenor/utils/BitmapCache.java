package com.evnenor.utils;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Decoded image files kept in memory, one entry for each path and width.
 */
public class BitmapCache {
	private static BitmapCache mInstance = null;
	private final HashMap<String, Bitmap> mCache = new HashMap<String, Bitmap>();

	public static synchronized BitmapCache getInstance() {
		if (mInstance == null) {
			mInstance = new BitmapCache();
		}
		return mInstance;
	}

	/**
	 * The cached bitmap, or the file decoded now when none is cached.
	 */
	public synchronized Bitmap getBitmap(String path, int width) {
		Bitmap bitmap = mCache.get(path + "_" + width);
		if (bitmap == null) {
			bitmap = readBitmap(path, width);
		}
		return bitmap;
	}

	/**
	 * Decodes the file again and caches the result; null when it can't be decoded.
	 */
	public synchronized Bitmap readBitmap(String path, int width) {
		Bitmap bitmap = ImageUtils.getBitmap(path, width);
		if (bitmap != null) {
			mCache.put(path + "_" + width, bitmap);
		}
		return bitmap;
	}
}
