/*
 * Plain holder for one CollectBookTable row. isChecked has no column in that table.
 */
package com.evnenor.anaylsis.bean;

public class CollectBean {
	public int bookId = -1;
	public String libName = "";
	public String libLocal = "";
	public String isbn = "";
	public String bookCode = "";
	public String score = "";
	public String editor = "";
	public String author = "";
	public String bookName = "";
	public long addDate = 0;
	public boolean isChecked = false;
}
