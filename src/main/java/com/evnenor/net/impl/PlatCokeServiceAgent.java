/*
 * Implements the book and library calls by wrapping each call's arguments in its request object
 * and running it through the inherited Send, which returns that request's parsed result. The
 * constructor stores connect, send and receive timeouts on the params and applies them to the
 * client the base constructor built. setCacheFile only stores the flag that Send copies into each
 * later request.
 */
package com.evnenor.net.impl;

import com.evnenor.anaylsis.bean.BookDetail;
import com.evnenor.anaylsis.bean.BookInfo;
import com.evnenor.anaylsis.bean.LibCollect;
import com.evnenor.anaylsis.bean.LibInfo;
import com.evnenor.anaylsis.bean.LibLocalMap;
import com.evnenor.net.api.IPlatCokeService;
import com.evnenor.net.exception.CokeResponseException;
import com.evnenor.net.param.BasicServiceParams;
import com.evnenor.net.request.impl.BookDetailReq;
import com.evnenor.net.request.impl.BookInLibReq;
import com.evnenor.net.request.impl.LibLocalMapReq;
import com.evnenor.net.request.impl.LibrarysListReq;
import com.evnenor.net.request.impl.SearchBookReq;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class PlatCokeServiceAgent extends AbstractCokeService<BasicServiceParams> implements IPlatCokeService{
	
	/**
	 * These are multiples of 1000: 15000, 20000 and 30000, the connect, send and receive defaults.
	 */
	private static final int DEFAULT_CONN_TIME_OUT = (1000 * 15);
	private static final int DEFAULT_SEND_TIME_OUT = (1000 * 20);
	private static final int DEFAULT_RECV_TIME_OUT = (1000 * 30);
	
    public PlatCokeServiceAgent() {
    	mParams = new BasicServiceParams();
		mParams.setDefaultConnTimeout(DEFAULT_CONN_TIME_OUT);
		mParams.setDefaultSendTimeout(DEFAULT_SEND_TIME_OUT);
		mParams.setDefaultRecvTimeout(DEFAULT_RECV_TIME_OUT);
    	
		// The base constructor already ran reset, so mHttpClient exists for these settings to be
		// applied to.
		applyServiceParams();
	}
    
	@Override
	public ArrayList<BookInfo> GetSearchBooksResult(String Key,
			String SearchType, String page, String pageSize)
			throws CokeResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {


		// The strings pass through unchanged; a second call on this agent while one is still in
		// Send throws IllegalStateException.
		return Send(new SearchBookReq(Key, SearchType, page, pageSize));
	}

	@Override
	public BookDetail GetBookDetail(String bookId) throws CokeResponseException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException {
		return Send(new BookDetailReq(bookId));
	}

	@Override
	public ArrayList<LibInfo> GetLibrarysList(String city, String libCode)
			throws CokeResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		return Send(new LibrarysListReq(city, libCode));
	}
	
	@Override
	public ArrayList<LibCollect> GetBookInLibList(String bookId,
			String libCode) throws CokeResponseException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException {
		return Send(new BookInLibReq(bookId, libCode));
	}

	@Override
	public void setCacheFile(boolean value) {
		// Send reads this at the start of each call, so a request already running keeps its old
		// setting.
		isCache = value;
	}

	@Override
	public LibLocalMap GetLibLocalMap(String bookId, String libLocal,
			String bookCode) throws CokeResponseException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException {
		return Send(new LibLocalMapReq(bookId, libLocal, bookCode));
	}


}
