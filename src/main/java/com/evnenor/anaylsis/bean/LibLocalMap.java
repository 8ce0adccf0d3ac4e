package com.evnenor.anaylsis.bean;

/**
 * Where a book stands in its library: the map image URL (MapImg), the location name, and the book
 * code that the caller copies on.
 */
public class LibLocalMap extends ErrorBean {
	public String _libLocalMap = "";
	public String _locationName = "";
	public String _bookCode = "";
}
