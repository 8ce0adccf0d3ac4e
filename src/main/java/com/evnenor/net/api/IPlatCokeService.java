/*
 * Declares the book search and library lookup calls, each returning parsed beans. Each call throws
 * CokeResponseException for errors the server reports, and CancellationException once the service
 * is aborted. setCacheFile sets caching for the calls made after it.
 */
package com.evnenor.net.api;

import com.evnenor.anaylsis.bean.BookDetail;
import com.evnenor.anaylsis.bean.BookInfo;
import com.evnenor.anaylsis.bean.LibCollect;
import com.evnenor.anaylsis.bean.LibInfo;
import com.evnenor.anaylsis.bean.LibLocalMap;
import com.evnenor.net.exception.CokeResponseException;
import com.evnenor.net.param.BasicServiceParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public interface IPlatCokeService extends ICokeService<BasicServiceParams>{
	

	/**
	 * In PlatCokeServiceAgent each of these calls runs one request through a single slot, so
	 * overlapping calls on one object throw IllegalStateException.
	 */
	ArrayList<BookInfo> GetSearchBooksResult(String Key,String SearchType,String page,String pageSize) throws CokeResponseException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException;
	BookDetail GetBookDetail(String bookId) throws CokeResponseException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException;
	ArrayList<LibInfo> GetLibrarysList(String city,String libCode) throws CokeResponseException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException;
	ArrayList<LibCollect> GetBookInLibList(String bookId,String libCode) throws CokeResponseException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException;
	LibLocalMap GetLibLocalMap(String bookId,String libLocal,String bookCode) throws CokeResponseException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException;
	/**
	 * 设置缓存
	 * true 是开启缓存
	 * @param value 
	 */ 
	void setCacheFile(boolean value);

}
