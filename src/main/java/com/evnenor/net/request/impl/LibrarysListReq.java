/*
 * Retrieves library records for a given city and libCode. The constructor stores the POST
 * parameters, and send() posts to GetLibrarysList.ashx and parses the stream into a list of
 * LibInfo through doParseToList.
 */
package com.evnenor.net.request.impl;

import com.evnenor.anaylsis.LibInfoAnalysis;
import com.evnenor.anaylsis.bean.LibInfo;
import com.evnenor.net.exception.CokeResponseException;
import com.evnenor.net.request.ReltcokeRequest;
import com.evnenor.utils.ELGlobals;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;

/**
 * 描述：获取图书馆信息列表
 */
public class LibrarysListReq extends ReltcokeRequest<ArrayList<LibInfo>> {

	private final String PAGENAME = "GetLibrarysList.ashx";
	private final String URL = "http://books.example/api/" + PAGENAME;
	
	/**
	 * city and libCode are sent unchanged, and PhoneId comes from ELGlobals.
	 */
	public LibrarysListReq(String city, String libCode) {
		super(HttpPost.METHOD_NAME);
		setRequestParam("city", city);
		setRequestParam("libCode", libCode);
		// ELGlobals.IMEI is read once, when the request is constructed. A value assigned to it
		// afterwards does not reach this instance.
		setRequestParam("PhoneId",  ELGlobals.IMEI);
	}
	
	@Override
	public ArrayList<LibInfo> send()  throws ClientProtocolException, IOException, CancellationException, IllegalArgumentException, CokeResponseException {
		InputStream iStream = send(URL);
		LibInfoAnalysis anaylsis = new LibInfoAnalysis(new LibInfo(), iStream);
		return anaylsis.doParseToList();
	}

}
