/*
 * Carries a numeric code and a message for errors the server returns after a successful
 * connection. The code is UnknownError, 17, for every string reason and for the message-only
 * constructor, because parseReason returns it for any input.
 */
package com.evnenor.net.exception;

/**
 * 访问服务器成功，但服务器返回的错误代码
 * 
 */
public class CokeResponseException extends Exception {

	private int mErrorCode;
	private String mErrorMsg;

	public CokeResponseException(String reason, String msg) {
		super(msg);
		this.mErrorCode = parseReason(reason);
		this.mErrorMsg = msg;
	}

	public CokeResponseException(int reason, String msg) {
		super(msg);
		this.mErrorCode = reason;
		this.mErrorMsg = msg;
	}
	
	
	public CokeResponseException(String msg) {
		super(msg);
		this.mErrorCode = UnknownError;
		this.mErrorMsg = msg;
	}

	public int getReason() {
		return this.mErrorCode;
	}

	public String getErrorMessage() {
		return mErrorMsg;
	}

	public static final int UnknownError = 17;

	protected final static int parseReason(String str) {
		return UnknownError;
	}

}
