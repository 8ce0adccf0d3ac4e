package com.evnenor.net.api;

import com.evnenor.net.param.BasicServiceParams;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.CancellationException;

/**
 * 针对文件下载指令的服务。
 * 
 */
public interface IDownloadServices extends ICokeService<BasicServiceParams> {

	/**
	 * 把制定URL对应的资源下载到Stream里。
	 * 
	 * @param url
	 * @param startPos
	 * @param pieceSize
	 * @param os
	 * @param observer
	 * @return 下载的数据长度
	 * @throws IOException
	 *             数据读取，关闭过程中的异常。
	 * @throws CancellationException
	 *             用户取消了操作。
	 */
	long download(String url, long startPos, long pieceSize, OutputStream os, IDownloadObserver observer)
			throws IOException, CancellationException;

	/**
	 * 下载一个HTTP/HTTPS资源到指定的文件中。
	 * 
	 * @param url
	 * @param file
	 * @param observer
	 * @return 如果文件下载成功，返回true，否则返回false。
	 * @throws IOException
	 *             写文件的异常。
	 * @throws CancellationException
	 *             用户取消了操作。
	 */
	boolean download(String url, File file, IDownloadObserver observer) throws IOException, CancellationException;

	/**
	 * 下载的观察者。
	 * 
	 */
	public interface IDownloadObserver {
		/**
		 * 已经成功连接，开始获取数据了。
		 * 
		 * @param session
		 */
		void onConnect(IDownloadServices session);

		/**
		 * 进度已经被更新。
		 * 
		 * @param session
		 * @param totalDown
		 *            下载的总数据。
		 * @param totalLen
		 *            总需要下载的数据量。
		 */
		void onProgress(IDownloadServices session, long totalDown, long totalLen);
	}

}
