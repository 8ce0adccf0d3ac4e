/*
 * Runs a paged book search. Unlike the other requests it uses GET, and it URL-encodes the search
 * key as UTF-8 before storing it, while searchType, page and pageSize pass through as strings.
 * send() reads from GetSearchBooksResult.ashx and parses the stream into a list of BookInfo.
 */
package com.evnenor.net.request.impl;

import com.evnenor.anaylsis.BookInfoAnalysis;
import com.evnenor.anaylsis.bean.BookInfo;
import com.evnenor.net.exception.CokeResponseException;
import com.evnenor.net.request.ReltcokeRequest;
import com.evnenor.utils.ELGlobals;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

/**
 * 描述：查询图书请求
 */
public class SearchBookReq extends ReltcokeRequest<ArrayList<BookInfo>> {

	private final String PAGENAME = "GetSearchBooksResult.ashx";
	private final String URL = "http://books.example/api/" + PAGENAME;
	
	public SearchBookReq(String Key, String SearchType, String page, String pageSize) {
		super(HttpGet.METHOD_NAME);
		try {
			// Every Java platform supports UTF-8, so the catch branch is not expected to run. If
			// it did, Key would stay unset and the search would go out without it.
			setRequestParam("Key", URLEncoder.encode(Key, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		setRequestParam("searchType", SearchType);
		setRequestParam("page", page);
		setRequestParam("pageSize", pageSize);
		setRequestParam("PhoneId",  ELGlobals.IMEI);
	}
	
	@Override
	public ArrayList<BookInfo> send()  throws ClientProtocolException, IOException, CancellationException, IllegalArgumentException, CokeResponseException {
		InputStream iStream = send(URL);
		BookInfoAnalysis anaylsis = new BookInfoAnalysis(new BookInfo(), iStream);
		return anaylsis.doParseToList();
	}

}
