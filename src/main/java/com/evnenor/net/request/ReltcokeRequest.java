/*
 * Subclasses implement send() and call send(url). That method either returns a cached body or
 * builds the GET or POST from the collected parameters, runs it on the HttpClient given by
 * setHttpClient, and returns the whole body as an in-memory stream. cancel() may come from another
 * thread, so the flag and the request in flight are volatile.
 */
package com.evnenor.net.request;

import com.evnenor.cache.CacheManager;
import com.evnenor.cache.SearchFile;
import com.evnenor.net.exception.CokeResponseException;
import com.evnenor.utils.ELGlobals;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * One request to the library API. GET appends the parameters to the URL as they are given; POST
 * sends them as a UTF-8 form. With the cache on, the body is kept in a file named from the URL
 * and the parameters, and a later request with the same ones reads that file.
 */
public abstract class ReltcokeRequest<T> {
	private final String mMethod;
	private final ArrayList<NameValuePair> mParams = new ArrayList<NameValuePair>();
	private HttpClient mHttpClient;
	private boolean mCache = false;
	private volatile boolean mCancelled = false;
	/**
	 * Set just before execution so that cancel() has a request to abort; it is null until then.
	 */
	private volatile HttpUriRequest mHttpRequest;

	public ReltcokeRequest(String method) {
		mMethod = method;
	}

	public void setRequestParam(String name, String value) {
		mParams.add(new BasicNameValuePair(name, value));
	}

	public void setHttpClient(HttpClient httpClient) {
		mHttpClient = httpClient;
	}

	public void setCache(boolean cache) {
		mCache = cache;
	}

	/**
	 * Aborts the request in flight; send then ends with an exception.
	 */
	public void cancel() {
		// The flag is set first, so a cancel that lands before send(url) stores the request is
		// still caught by the check that follows the store.
		mCancelled = true;
		HttpUriRequest request = mHttpRequest;
		if (request != null) {
			request.abort();
		}
	}

	public abstract T send() throws ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, CokeResponseException;

	protected InputStream send(String url) throws ClientProtocolException, IOException, CancellationException,
			CokeResponseException {
		CacheManager cache = null;
		if (mCache) {
			// The cache key is the last path segment of the URL followed by every parameter value
			// in the order the values were added; parameter names are not part of it. Example:
			// .../Search.ashx with q=java and page=1 gives Search.ashx, java, 1.
			String[] values = new String[mParams.size() + 1];
			values[0] = url.substring(url.lastIndexOf('/') + 1);
			for (int i = 0; i < mParams.size(); i++) {
				values[i + 1] = String.valueOf(mParams.get(i).getValue());
			}
			SearchFile file = new SearchFile(ELGlobals.getJsonRoot(), values);
			if (file.getFile().exists()) {
				// A hit returns the stored body and sends no request.
				return file.readFile();
			}
			cache = new CacheManager(file);
		}

		HttpUriRequest request;
		if (HttpPost.METHOD_NAME.equals(mMethod)) {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(mParams, "UTF-8"));
			request = post;
		} else {
			StringBuilder sb = new StringBuilder(url);
			for (int i = 0; i < mParams.size(); i++) {
				sb.append(i == 0 ? '?' : '&').append(mParams.get(i).getName()).append('=')
						.append(mParams.get(i).getValue());
			}
			request = new HttpGet(sb.toString());
		}
		// Stored before the cancel check. A cancel after this point aborts the request itself, and
		// one before it is seen by the check.
		mHttpRequest = request;
		if (mCancelled) {
			throw new CancellationException();
		}
		HttpResponse response = mHttpClient.execute(request);
		int status = response.getStatusLine().getStatusCode();
		// The body is read fully, even for an error status, so the connection is released before
		// the exception is thrown.
		byte[] body = response.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(response.getEntity());
		if (status != 200) {
			throw new CokeResponseException(status, response.getStatusLine().getReasonPhrase());
		}
		if (cache != null) {
			// Only a 200 body reaches the cache; the caller gets its own stream over the same
			// bytes.
			cache.write(new ByteArrayInputStream(body));
		}
		return new ByteArrayInputStream(body);
	}
}
