package com.evnenor.utils;

/**
 * * 客户端回调接口
 * * 用于加载图片回调使用
 * 
 */
public interface ImageCallBack {

	// 成功，参数url:图片路径，obj:附带对象
	public void success(String url, Object obj);

	// 失败，参数url:图片路径，obj:附带对象
	public void fail(String url, Object obj);
	//取消加载
	public void cancel(String url, Object obj);
}
