/*
 * Thin front for one CacheFile: both writes and the read pass straight to the current file, which
 * setFile can swap. mFile must be non-null before any call.
 */
package com.evnenor.cache;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class CacheManager {
	private CacheFile mFile = null;

	public CacheManager(CacheFile file) {
		mFile = file;
	}

	public void setFile(CacheFile file) {
		mFile = file;
	}

	public void write(InputStream in) throws FileNotFoundException, IOException {
		mFile.writeToFile(in);
	}

	public void write(String content) throws FileNotFoundException,
			IOException {
		mFile.writeToFile(content);
	}

	public InputStream read() throws FileNotFoundException, IOException {
		return mFile.readFile();
	}

}
