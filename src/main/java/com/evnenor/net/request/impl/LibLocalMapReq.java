/*
 * Asks for the location description of a book by POSTing its BookId, LocalCode, BookCode and
 * PhoneId. The response stream is parsed into one LibLocalMap object.
 */
package com.evnenor.net.request.impl;

import com.evnenor.anaylsis.LibLocalMapAnalysis;
import com.evnenor.anaylsis.bean.LibLocalMap;
import com.evnenor.net.exception.CokeResponseException;
import com.evnenor.net.request.ReltcokeRequest;
import com.evnenor.utils.ELGlobals;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;

/**
 * 描述：获取图书在图书馆的位置描述信息
 */
public class LibLocalMapReq extends ReltcokeRequest<LibLocalMap> {

	private final String PAGENAME = "GetLibraryLocal.ashx";
	private final String URL = "http://books.example/api/" + PAGENAME;
	
	public LibLocalMapReq(String bookId, String localCode, String bookCode) {
		super(HttpPost.METHOD_NAME);
		// All three arguments are passed unchanged under capitalised keys, so any formatting of
		// the codes is left to the caller.
		setRequestParam("BookId", bookId);
		setRequestParam("LocalCode", localCode);
		setRequestParam("BookCode", bookCode);
		setRequestParam("PhoneId",  ELGlobals.IMEI);
	}
	
	@Override
	public LibLocalMap send()  throws ClientProtocolException, IOException, CancellationException, IllegalArgumentException, CokeResponseException {
		InputStream iStream = send(URL);
		LibLocalMapAnalysis anaylsis = new LibLocalMapAnalysis(new LibLocalMap(), iStream);
		return anaylsis.doParse();
	}

}
