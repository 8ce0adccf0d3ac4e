/*
 * Gives out service agents through one shared factory instance, held in a static field created
 * when the class loads.
 */
package com.evnenor.net.api;

import com.evnenor.net.impl.DownloadServiceAgent;
import com.evnenor.net.impl.PlatCokeServiceAgent;

/**
 * 创建SERVICE类的工厂。
 * 
 */
public class CokeServiceFactory {

	private static CokeServiceFactory cokeServiceFactory = new CokeServiceFactory();

	// singleton
	public static CokeServiceFactory get() {
		return cokeServiceFactory;
	}

	// ------------------------------------创建服务----------------------------------

	/**
	 * 外平台
	 * 
	 * @return
	 */
	public IPlatCokeService createPlatCokeService() {
		// Each call returns a new agent, so aborting one agent leaves agents created later usable.
		return new PlatCokeServiceAgent();
	}

	/**
	 * 下载文件
	 * 
	 * @return
	 */
	public IDownloadServices createDownloadServices() {
		return new DownloadServiceAgent();
	}

}
