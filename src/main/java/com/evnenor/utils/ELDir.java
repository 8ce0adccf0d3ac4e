package com.evnenor.utils;

import android.os.Environment;

import java.io.File;

/**
 * The storage root of the app's files, set once by ELGlobals.init.
 */
public class ELDir {
	private static String PATH = null;

	public static void setPATH(String path) {
		PATH = path;
	}

	public static String getPATH() {
		return PATH;
	}

	public static boolean isSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The image cache folder, created on demand, without a trailing slash.
	 */
	public static String getImageCache() {
		File dir = new File(ELGlobals.getAppDataRoot(), "image");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getPath();
	}
}
