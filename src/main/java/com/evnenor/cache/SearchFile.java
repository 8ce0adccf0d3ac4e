/*
 * Cache file named from the search values, e.g. parentPath/_java_2 for ("java", "2").
 */
package com.evnenor.cache;

public class SearchFile extends CacheFile {
	public SearchFile(String parentPath, CharSequence... values) {
		super(parentPath, GeneralFileName(values));
	}
}
