/*
 * Holds the service base endpoints and a debug switch that any code may change at run time.
 */
package com.evnenor.net.api;

/**
 * 配置文件
 * 
 */
public class GlabAffairConfig {

	public static final String COOKSERVICE_HOST = "http://api.example/api/";
	public static final String GZ_LIB_BOOK_IMG_URL = "http://203.0.113.10/index.php?client=aleph&isbn=";
	public static boolean DEBUG = false;

}
