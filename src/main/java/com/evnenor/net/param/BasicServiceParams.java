/*
 * A holder of three timeout values that services fill through the setDefault methods and read back
 * through the getters. Only connect and receive have getters, so the send value leaves the class
 * only through applyTo.
 */
package com.evnenor.net.param;

/**
 * Timeouts of a service, in milliseconds.
 */
public class BasicServiceParams {
	private int mConnTimeout;
	private int mSendTimeout;
	private int mRecvTimeout;

	public void setDefaultConnTimeout(int timeout) {
		mConnTimeout = timeout;
	}

	public void setDefaultSendTimeout(int timeout) {
		mSendTimeout = timeout;
	}

	public void setDefaultRecvTimeout(int timeout) {
		mRecvTimeout = timeout;
	}

	public int getConnTimeout() {
		return mConnTimeout;
	}

	public int getRecvTimeout() {
		return mRecvTimeout;
	}

	/**
	 * Copies these values into other.
	 */
	public void applyTo(BasicServiceParams other) {
		other.mConnTimeout = mConnTimeout;
		other.mSendTimeout = mSendTimeout;
		other.mRecvTimeout = mRecvTimeout;
	}
}
