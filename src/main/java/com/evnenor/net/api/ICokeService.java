package com.evnenor.net.api;

import com.evnenor.net.param.BasicServiceParams;

/**
 * The type parameter fixes which parameter class getParam, commitParam and resetParam accept.
 */
public interface ICokeService<SerParam extends BasicServiceParams> {


	/**
	 * 当前服务的参数
	 * 
	 * @param params
	 */
	void getParam(SerParam params);

	/**
	 * 提交服务参数， 当前实现将更新HTTP请求参数，之前的参数对象引用还是有效的
	 * 
	 * @param params
	 */
	void commitParam(SerParam params);

	/**
	 * 重置服务参数，并更新HTTP请求参数
	 * 
	 * @param params
	 */
	void resetParam(SerParam params);

	
	
	/**
	 * 中断请求服务。 1.这里会关闭正在执行的请求； 2.所有后续的请求都会抛出{@link CancellationException}。 （因此，此方法常用来当用户取消操作时使用）
	 */
	void abortService();

	
	
	/**
	 * 是否已被Abort了，这种情况下, send()方法会抛出 {@link CancellationException}。
	 * 
	 * @return
	 * 
	 * @see #abortService()
	 */
	boolean isAborted();

}
