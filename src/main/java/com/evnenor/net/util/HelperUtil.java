package com.evnenor.net.util;

import com.evnenor.net.param.BasicServiceParams;

import org.apache.http.client.HttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HelperUtil {

	/**
	 * Puts the connect and receive timeouts on the client. HttpClient has no send timeout of its
	 * own: a blocked write is bounded by the socket timeout too.
	 */
	public static void applyServiceParams(BasicServiceParams params, HttpClient httpClient) {
		HttpParams httpParams = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, params.getConnTimeout());
		HttpConnectionParams.setSoTimeout(httpParams, params.getRecvTimeout());
	}
}
