package com.evnenor.net.api;

import com.evnenor.net.exception.CokeResponseException;
import com.evnenor.net.param.BasicServiceParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.apache.http.NameValuePair;

/**
 * Form fields for the post come from setmRequestParams as NameValuePair entries. upLoad returns a
 * boxed Boolean, and every observer callback receives this same service as its session.
 */
public interface IUploadService extends ICokeService<BasicServiceParams>{
	
	
	
	/**
	 * 得到Post的数据
	 * @return 
	 * ArrayList<NameValuePair> 
	 */
	ArrayList<NameValuePair> getmRequestParams();
	/**
	 * 
	 * @param mRequestParams 设置Post的表单数据。
	 */
	void setmRequestParams(ArrayList<NameValuePair> mRequestParams);
	
	
	/**
	 * 上传文件
	 * @param path 上传地址
	 * @param file 要上传的文件
	 * @param observer 文件上传的监听器
	 * @return 是否上传成功。
	 * @throws IOException
	 * @throws CancellationException
	 * @throws CokeResponseException 
	 */
		
	Boolean upLoad(String path,  File file,IUploadObserver observer) throws IOException, CancellationException, CokeResponseException;
	
	 /**
	 * 上传的观察者。
	 * 
	 */
	public interface IUploadObserver {
		/**
		 * 设置要向服务器上传的文件内容。
		 * 
		 * @param session
		 */
		void commitFile(IUploadService session);

		/**
		 * 已经成功开启连接，开始进行文件上传 。
		 * 
		 * @param session
		 */
		void onPrepare(IUploadService session);
		
		/**
		 * 进度已经被更新。
		 * 
		 * @param session
		 * @param totalUp
		 *            上传的总数据。
		 * @param totalLen
		 *            总需要上传的数据量。
		 */
		void onProgress(IUploadService session, long totalUp, long totalLen);
	}

}
