/*
 * Two standalone HttpURLConnection helpers that share a 15-second connect and read limit.
 * getRomoteInputStream fetches a body synchronously and hands it back fully buffered. CollectBook
 * posts a form on the application's worker thread and keeps no result.
 */
package com.evnenor.net.util;

import com.evnenor.easylibrary.activity.ELApplication;
import com.evnenor.utils.DLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Plain HTTP calls outside the request framework.
 */
public class NetworkService {
	private static final String COLLECT_BOOK_URL = "http://books.example/api/CollectBook.ashx";
	private static final int TIME_OUT = 15 * 1000;

	/**
	 * The body of a GET of url, or null when the request fails or the status is not 200.
	 */
	public static InputStream getRomoteInputStream(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			// getResponseCode sends the request and waits for the status; on any status but 200
			// the body is not read.
			if (conn.getResponseCode() != 200) {
				conn.disconnect();
				return null;
			}
			// The whole body is buffered first, so the returned stream no longer depends on the
			// open connection.
			return new ByteArrayInputStream(readAll(conn.getInputStream()));
		} catch (IOException e) {
			DLog.w(DLog.TAG, "GET " + url + " failed: " + e);
			return null;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int len;
			// A read of -1 marks the end of the stream; the input is closed even when a read
			// fails.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}

	/**
	 * Tells the library server that a phone collected the book. Runs on the worker thread; a
	 * failure is only logged.
	 */
	public static void CollectBook(final String bookId, final String phoneId) {
		ELApplication.postToWorkerThread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(COLLECT_BOOK_URL).openConnection();
					conn.setConnectTimeout(TIME_OUT);
					conn.setReadTimeout(TIME_OUT);
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream os = conn.getOutputStream();
					// Both values are URL-encoded as UTF-8. String.valueOf turns a null phoneId
					// into the text null, where URLEncoder.encode would throw on a null argument.
					os.write(("BookId=" + URLEncoder.encode(bookId, "utf-8") + "&PhoneId="
							+ URLEncoder.encode(String.valueOf(phoneId), "utf-8")).getBytes("utf-8"));
					os.close();
					// getResponseCode sends the form and waits for the status; the response body
					// is then read and discarded.
					DLog.i("CollectBook " + bookId + ": " + conn.getResponseCode());
					readAll(conn.getInputStream());
				} catch (IOException e) {
					DLog.w(DLog.TAG, "CollectBook " + bookId + " failed: " + e);
				}
			}
		});
	}
}
