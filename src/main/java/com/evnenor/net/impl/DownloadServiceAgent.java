/*
 * Wraps HTTP GETs on the inherited client with cancellation: execute and copy turn an I/O failure
 * into CancellationException once abortService has been called, and they also throw it at any
 * point reached after that call, so callers can tell a cancel from a network error. The piece
 * download sends a Range header and accepts 206, or 200 only when the whole resource was asked
 * for. The file download needs 200. Both write through copy, which reports each chunk to the
 * observer after onConnect.
 */
package com.evnenor.net.impl;

import com.evnenor.net.api.IDownloadServices;
import com.evnenor.net.param.BasicServiceParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * Downloads HTTP resources to a file or a stream. After abortService every call ends with
 * CancellationException.
 */
public class DownloadServiceAgent extends AbstractCokeService<BasicServiceParams> implements IDownloadServices {

	/**
	 * Connect, send and receive limits of 15, 20 and 30 seconds, stored in mParams before
	 * applyServiceParams runs.
	 */
	private static final int DEFAULT_CONN_TIME_OUT = (1000 * 15);
	private static final int DEFAULT_SEND_TIME_OUT = (1000 * 20);
	private static final int DEFAULT_RECV_TIME_OUT = (1000 * 30);

	public DownloadServiceAgent() {
		mParams = new BasicServiceParams();
		mParams.setDefaultConnTimeout(DEFAULT_CONN_TIME_OUT);
		mParams.setDefaultSendTimeout(DEFAULT_SEND_TIME_OUT);
		mParams.setDefaultRecvTimeout(DEFAULT_RECV_TIME_OUT);
		applyServiceParams();
	}

	/**
	 * Checks the abort flag before sending and again when the client fails, so an IOException
	 * raised once the flag is set reaches the caller as a cancel rather than as a network error.
	 */
	private HttpResponse execute(HttpGet get) throws IOException {
		if (mAborted) {
			throw new CancellationException();
		}
		try {
			return mHttpClient.execute(get);
		} catch (IOException e) {
			if (mAborted) {
				throw new CancellationException();
			}
			throw e;
		}
	}

	/**
	 * Copies the body to os, reporting progress; returns the number of bytes copied.
	 */
	private long copy(HttpEntity entity, OutputStream os, IDownloadObserver observer) throws IOException {
		// Negative when the server sends no length; it is passed to onProgress unchanged.
		long total = entity.getContentLength();
		long down = 0;
		InputStream in = entity.getContent();
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				// Checked after each read, so a cancel stops the copy within one 4096-byte chunk
				// even while the stream keeps delivering data.
				if (mAborted) {
					throw new CancellationException();
				}
				os.write(buffer, 0, len);
				down += len;
				if (observer != null) {
					observer.onProgress(this, down, total);
				}
			}
		} catch (IOException e) {
			if (mAborted) {
				throw new CancellationException();
			}
			throw e;
		} finally {
			in.close();
		}
		return down;
	}

	@Override
	public long download(String url, long startPos, long pieceSize, OutputStream os, IDownloadObserver observer)
			throws IOException, CancellationException {
		HttpGet get = new HttpGet(url);
		// Example: startPos 100 with pieceSize 50 asks for bytes=100-149, and startPos 100 with
		// pieceSize 0 asks for bytes=100- (to the end). startPos 0 with pieceSize 0 sends no Range
		// at all.
		boolean whole = startPos == 0 && pieceSize <= 0;
		if (!whole) {
			get.setHeader("Range", "bytes=" + startPos + "-" + (pieceSize > 0 ? String.valueOf(startPos + pieceSize - 1) : ""));
		}
		HttpResponse response = execute(get);
		int status = response.getStatusLine().getStatusCode();
		// a server that ignores the range answers 200 with the whole body, which is not the piece
		if (status != 206 && !(status == 200 && whole)) {
			// Drains and closes the rejected body before throwing, so the connection is released.
			EntityUtils.consume(response.getEntity());
			throw new IOException("HTTP " + status + " for " + url);
		}
		if (observer != null) {
			observer.onConnect(this);
		}
		return copy(response.getEntity(), os, observer);
	}

	@Override
	public boolean download(String url, File file, IDownloadObserver observer) throws IOException,
			CancellationException {
		HttpResponse response = execute(new HttpGet(url));
		if (response.getStatusLine().getStatusCode() != 200) {
			EntityUtils.consume(response.getEntity());
			return false;
		}
		if (observer != null) {
			observer.onConnect(this);
		}
		// Creates missing parent folders before the file is opened.
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		OutputStream os = new FileOutputStream(file);
		boolean done = false;
		try {
			copy(response.getEntity(), os, observer);
			done = true;
		} finally {
			os.close();
			if (!done) {
				file.delete();
			}
		}
		return true;
	}
}
