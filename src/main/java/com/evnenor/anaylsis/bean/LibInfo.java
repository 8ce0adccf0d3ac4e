/*
 * Library code, name and city, each defaulting to an empty string.
 */
package com.evnenor.anaylsis.bean;

/**
 * 图书馆信息
 */
public class LibInfo extends ErrorBean {
	public String _libCode ="";
	public String _libName = "";
	public String _city = "";

}
