/*
 * Runs one request at a time over a single HttpClient for its subclasses. Send claims the mRequest
 * slot under the object's lock, hands the client to the request and runs it outside the lock.
 * abortService takes the same lock, sets the aborted flag, cancels the request in the slot and
 * shuts the client's connection manager down, so later Sends throw CancellationException. On an
 * I/O failure the client is replaced through reset, and timeouts and I/O errors also post a notice
 * to the main thread.
 */
package com.evnenor.net.impl;

import com.evnenor.easylibrary.R;
import com.evnenor.easylibrary.activity.ELApplication;
import com.evnenor.net.api.ICokeService;
import com.evnenor.net.exception.CokeResponseException;
import com.evnenor.net.param.BasicServiceParams;
import com.evnenor.net.request.ReltcokeRequest;
import com.evnenor.net.util.HelperUtil;
import com.evnenor.utils.DLog;
import com.evnenor.utils.ShowMessage;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.HttpParams;

/**
 * 当前实现 httpclient
 * 
 * 
 * @param <SerParam>
 */
public abstract class AbstractCokeService<SerParam extends BasicServiceParams>
		implements ICokeService<SerParam> {


	protected HttpClient mHttpClient;
	/**
	 * Holds at most one request at a time, and is read and written only under this object's lock.
	 */
	protected ReltcokeRequest<?> mRequest;
	protected SerParam mParams;

	protected boolean mAborted;
	protected boolean isCache = false;

	public AbstractCokeService() {
		reset();
	}

	@Override
	public void getParam(SerParam params) {
		mParams.applyTo(params);
	}

	@Override
	public void commitParam(SerParam params) {
		mParams.applyTo(params);
		applyServiceParams();
	}

	@Override
	public void resetParam(SerParam params) {
		mParams.applyTo(params);
		applyServiceParams();
	}

	/**
	 * 会中断一个正在执行的请求。其后的请求会抛出 {@link CancellationException}
	 */
	@Override
	public void abortService() {
		synchronized (this) {
			mAborted = true;
			if (mRequest != null) {
				DLog.d(getClass().getSimpleName(),
						"Need to cancel current request:" + mRequest.toString());
				mRequest.cancel();
				mRequest = null;
			}
			if (mHttpClient != null) {
				DLog.d(getClass().getSimpleName(), "Shutdown connection!");
				mHttpClient.getConnectionManager().shutdown();
			}
		}
	}
	@Override
	public boolean isAborted() {
		return mAborted;
	}
	protected void applyServiceParams() {
		HelperUtil.applyServiceParams(mParams, mHttpClient);
	}
	protected void reset() {
		// Keeps a live client; a new one is built only when none exists or after an abort.
		if (!mAborted && mHttpClient != null) {
			return;
		}

		HttpClient old = mHttpClient != null ? mHttpClient
				: new DefaultHttpClient();

		HttpParams params = old.getParams();
		SchemeRegistry schReg = old.getConnectionManager().getSchemeRegistry();

		// SingleClientConnManager holds one connection at a time, matching the single request
		// slot.
		mHttpClient = new DefaultHttpClient(new SingleClientConnManager(params,
				schReg), params);
	}
	protected <T> T Send(final ReltcokeRequest<T> request)
			throws CancellationException, ClientProtocolException,
			IllegalArgumentException, IOException, CokeResponseException {
		// The cache flag is copied per request, so setCacheFile affects only later sends.
		request.setCache(isCache);
		
		try {
			synchronized (this) {
				if (mAborted) {
					// 收到取消的信号
					throw new CancellationException();
				}
				if (mRequest != null) {
					// TODO 是否能有竞争呢？
					throw new IllegalStateException(
							"Another request is still executing!");
				}
				request.setHttpClient(mHttpClient);
				mRequest = request;
			}
			// Sending outside the lock lets abortService take it and cancel this request while it
			// runs.
			return request.send();
		} catch (CancellationException cce) {
			// cce来自于业务类请求，取消后的信号
			throw cce;
		} catch (SocketTimeoutException stx) {
			// 如果取消并且无响应， 也可能会抛出超时异常
			if (mAborted) {
				throw new CancellationException();
			} else {
				ELApplication.postToMainThread(new Runnable() {

					@Override
					public void run() {
						ShowMessage.showMessage(ELApplication.getInstance().getCurrentActivity(),
								R.string.network_timeout, false);
					}
				});
				throw stx;
			}
		} catch (IOException iox) {
			HttpClient oldcli = mHttpClient;
			synchronized (this) {
				// Nulling first makes reset build from a new default client's params and scheme
				// registry instead of returning early.
				mHttpClient = null;
				reset();
				DLog.w(getClass().getSimpleName(), "Connection need reset!");
				ELApplication.postToMainThread(new Runnable() {

					@Override
					public void run() {
						ShowMessage.showMessage(ELApplication.getInstance().getCurrentActivity(),
								R.string.network_error, false);
					}
				});
			}

			// After an abort the I/O error becomes CancellationException, and the old client is
			// not shut down here.
			if (mAborted) {
				throw new CancellationException();
			}
			oldcli.getConnectionManager().shutdown();
			throw iox;

		} finally {
			// Always free this request's slot, even on failure, so the next Send is not rejected. A
			// request that was turned away leaves the running one's slot alone.
			synchronized (this) {
				if (mRequest == request) {
					mRequest = null;
				}
			}
		}
	}
}
