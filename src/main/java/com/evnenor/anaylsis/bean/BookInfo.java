/*
 * Shorter book summary, parcelled the same way as BookDetail: CREATOR passes the Parcel to the
 * Parcel constructor, which reads back what writeToParcel wrote.
 */
package com.evnenor.anaylsis.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BookInfo extends ErrorBean implements Parcelable{

	/**
	 * -1 until a real id is set, and that is the value written to the parcel when none was set.
	 */
	public int _bookId = -1;
	public String _bookName = "";
	public String _editor = "";
	public String _author = "";
	public String _description = "";
	public String _subject = "";
	public String _bookCode = "";
	public String _bookRank = "";
	public String _libCode = "";
	public String _libName = "";

	public static final Creator<BookInfo> CREATOR = new Creator<BookInfo>() {
		public BookInfo[] newArray(int size) {
			return new BookInfo[size];
		}

		public BookInfo createFromParcel(Parcel source) {
			return new BookInfo(source);
		}
	};

	public BookInfo() {
		super();
	}

	/**
	 * Mirrors writeToParcel field by field. _libCode and _libName come last, so a field appended
	 * at the end of both methods leaves every earlier position unchanged.
	 */
	public BookInfo(Parcel pacel) {
		_bookId = pacel.readInt();
		_bookName = pacel.readString();
		_editor = pacel.readString();
		_author = pacel.readString();
		_description = pacel.readString();
		_subject = pacel.readString();
		_bookCode = pacel.readString();
		_bookRank = pacel.readString();
		_libCode = pacel.readString();
		_libName = pacel.readString();

	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Defines the parcel layout that BookInfo(Parcel) reads: one int, then nine strings.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(_bookId);
		dest.writeString(_bookName);
		dest.writeString(_editor);
		dest.writeString(_author);
		dest.writeString(_description);
		dest.writeString(_subject);
		dest.writeString(_bookCode);
		dest.writeString(_bookRank);
		dest.writeString(_libCode);
		dest.writeString(_libName);

	}
}
