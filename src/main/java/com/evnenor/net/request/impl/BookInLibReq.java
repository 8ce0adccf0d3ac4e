/*
 * Lists where one book is held: the constructor sets bookId, libCode and PhoneId as POST
 * parameters, and send() reads the response stream and turns it into LibCollect entries with
 * doParseToList.
 */
package com.evnenor.net.request.impl;

import com.evnenor.anaylsis.bean.LibCollect;
import com.evnenor.anaylsis.libCollectAnalysis;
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
 * 描述：获取某图书被收藏到的图书馆列表
 */
public class BookInLibReq extends ReltcokeRequest<ArrayList<LibCollect>> {

	private final String PAGENAME = "GetBookInLibList.ashx";
	private final String URL = "http://books.example/api/" + PAGENAME;
	
	public BookInLibReq(String bookId, String libCode) {
		super(HttpPost.METHOD_NAME);
		setRequestParam("bookId", bookId);
		setRequestParam("libCode", libCode);
		setRequestParam("PhoneId",  ELGlobals.IMEI);
	}
	
	@Override
	public ArrayList<LibCollect> send()  throws ClientProtocolException, IOException, CancellationException, IllegalArgumentException, CokeResponseException {
		// The inherited send(String) returns the raw response stream. The analysis object receives
		// that stream together with a fresh LibCollect instance and builds the returned list from
		// them.
		InputStream iStream = send(URL);
		libCollectAnalysis anaylsis = new libCollectAnalysis(new LibCollect(), iStream);
		return anaylsis.doParseToList();
	}

}
