/*
 * Fetches one book's details by POSTing its id and PhoneId, then parsing the response stream into
 * a single BookDetail. The constructor records the parameters and send() issues the call.
 */
package com.evnenor.net.request.impl;

import com.evnenor.anaylsis.BookDetailAnalysis;
import com.evnenor.anaylsis.bean.BookDetail;
import com.evnenor.net.exception.CokeResponseException;
import com.evnenor.net.request.ReltcokeRequest;
import com.evnenor.utils.ELGlobals;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;

/**
 * 描述：获取图书详细信息
 */
public class BookDetailReq extends ReltcokeRequest<BookDetail> {

	private final String PAGENAME = "GetBookDetail.ashx";
	private final String URL = "http://books.example/api/" + PAGENAME;
	
	public BookDetailReq(String BookId) {
		super(HttpPost.METHOD_NAME);
		// The key "BookId" is capitalised here, while the other requests use "bookId". The server
		// receives keys exactly as written.
		setRequestParam("BookId", BookId);
		setRequestParam("PhoneId",  ELGlobals.IMEI);
	}
	
	@Override
	public BookDetail send()  throws ClientProtocolException, IOException, CancellationException, IllegalArgumentException, CokeResponseException {
		InputStream iStream = send(URL);
		BookDetailAnalysis anaylsis = new BookDetailAnalysis(new BookDetail(), iStream);
		// doParse yields one object rather than a list, so the response is read as a single
		// record.
		return anaylsis.doParse();
	}

}
