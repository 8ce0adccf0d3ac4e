/*
 * Wraps one cache file path. The constructors build the File and create missing parent folders,
 * writes overwrite the file line by line, and reads hand back a raw stream; subclasses choose the
 * path.
 */
package com.evnenor.cache;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public abstract class CacheFile {
	private File mFile = null;

	/**
	 * Parent folders are created up front. The mkdirs result is not checked, so a failure shows up
	 * as an exception from a later write.
	 */
	public CacheFile(String filePath) {
		mFile = new File(filePath);
		if (mFile.getParentFile() != null && !mFile.getParentFile().exists()) {
			mFile.getParentFile().mkdirs();
		}
	}

	public CacheFile(String parentPath, String file) {
		mFile = new File(parentPath, file);
		if (mFile.getParentFile() != null && !mFile.getParentFile().exists()) {
			mFile.getParentFile().mkdirs();
		}
	}

	/**
	 * Prefixes each value with "_", so ("java", "2") gives "_java_2" and no values give "".
	 */
	public static String GeneralFileName(CharSequence... values) {
		final int COUNT = values.length;
		StringBuffer sbFile = new StringBuffer();
		for (int i = 0; i < COUNT; i++) {
			sbFile.append("_").append(values[i]);
		}
		return sbFile.toString();
	}

	/**
	 * Overwrites the file, decoding the stream as UTF-8, each line ended by "\n". Both the writer
	 * and the reader are closed here, also when a read or write fails.
	 */
	public void writeToFile(InputStream in) throws FileNotFoundException,
			IOException {
		FileWriter fw = new FileWriter(mFile);
		BufferedReader input = new BufferedReader(new InputStreamReader(in,
				"utf-8"));
		try {
			while (true) {
				String data = input.readLine();
				if (data == null) {
					break;
				}
				fw.write(data);
				fw.write("\n");
			}
		} finally {
			fw.close();
			input.close();
		}
	}

	/**
	 * Null content leaves the file unchanged. Otherwise the text goes through the stream overload,
	 * so "\r\n" endings become "\n", each line including the last ends in "\n", and empty content
	 * gives an empty file.
	 */
	public void writeToFile(String content) throws FileNotFoundException,
			IOException {
		if (content != null) {
			InputStream in = new ByteArrayInputStream(content.getBytes());
			writeToFile(in);
		}
	}

	/**
	 * The caller owns the returned stream and must close it. This throws when the file does not
	 * exist yet.
	 */
	public InputStream readFile() throws FileNotFoundException {
		return new FileInputStream(mFile);
	}

	/**
	 * Reads the whole file with the platform charset in 4096-char chunks and returns null when
	 * reading fails.
	 */
	private String readFileToStr() {
		FileReader in;
		String content = null;
		try {
			in = new FileReader(mFile);
			char[] buffer = new char[1024 * 4];
			StringBuffer sbFile = new StringBuffer();
			int len = 0;
			while ((len = in.read(buffer)) != -1) {
				String s = new String(buffer, 0, len);
				sbFile.append(s);
			}
			content = sbFile.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return content;
	}

	public File getFile() {
		return mFile;
	}
}
