/*
 * Book record that travels between Android components as a Parcel. CREATOR rebuilds it through the
 * Parcel constructor, which reads fields back in exactly the order writeToParcel writes them.
 */
package com.evnenor.anaylsis.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BookDetail extends ErrorBean implements Parcelable{

	/**
	 * -1 marks an id not yet filled. The string fields start as "" rather than null, but a Parcel
	 * still hands back null for any string that was written as null.
	 */
	public int _bookId = -1;

	public String _libCode = "";
	public String _libBookId = "";
	public String _libName = "";

	public int _bookType = -1;
	public String _bookCode = "";
	public String _bookName = "";
	public String _PYName = "";

	public String _ENName = "";
	public String _editor = "";
	public String _author = "";
	public String _pubCity = "";
	public String _pubCom = "";
	public String _pubDate = "";
	public String _pageNum = "";
	public String _description = "";

	public String _subject = "";
	public String _catCode = "";
	public String _ISBN = "";
	public String _bookPrice = "";
	public String _bookLang = "";
	public String _bookRank = "";

	public String _bookCoverPath = "";

	public static final Creator<BookDetail> CREATOR = new Creator<BookDetail>() {
		public BookDetail[] newArray(int size) {
			return new BookDetail[size];
		}

		public BookDetail createFromParcel(Parcel source) {
			return new BookDetail(source);
		}
	};

	public BookDetail() {
		super();
	}

	/**
	 * Reads two ints and twenty-one strings in the writeToParcel sequence; _bookType is the second
	 * int, read after the three library strings. Adding, removing or moving a field here without
	 * the same change in writeToParcel shifts every later value.
	 */
	public BookDetail(Parcel pacel) {
		_bookId = pacel.readInt();

		_libCode = pacel.readString();
		_libBookId = pacel.readString();
		_libName = pacel.readString();

		_bookType = pacel.readInt();
		_bookCode = pacel.readString();
		_bookName = pacel.readString();
		_PYName = pacel.readString();

		_ENName = pacel.readString();
		_editor = pacel.readString();
		_author = pacel.readString();
		_pubCity = pacel.readString();
		_pubCom = pacel.readString();
		_pubDate = pacel.readString();
		_pageNum = pacel.readString();
		_description = pacel.readString();

		_subject = pacel.readString();
		_catCode = pacel.readString();
		_ISBN = pacel.readString();
		_bookPrice = pacel.readString();
		_bookLang = pacel.readString();
		_bookRank = pacel.readString();

		_bookCoverPath = pacel.readString();

	}

	/**
	 * 0 means the parcel holds no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * No ErrorBean field is written, so a copy rebuilt from the parcel carries only the initial
	 * values of those inherited fields.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(_bookId);

		dest.writeString(_libCode);
		dest.writeString(_libBookId);
		dest.writeString(_libName);

		dest.writeInt(_bookType);
		dest.writeString(_bookCode);
		dest.writeString(_bookName);
		dest.writeString(_PYName);

		dest.writeString(_ENName);
		dest.writeString(_editor);
		dest.writeString(_author);
		dest.writeString(_pubCity);
		dest.writeString(_pubCom);
		dest.writeString(_pubDate);
		dest.writeString(_pageNum);
		dest.writeString(_description);

		dest.writeString(_subject);
		dest.writeString(_catCode);
		dest.writeString(_ISBN);
		dest.writeString(_bookPrice);
		dest.writeString(_bookLang);
		dest.writeString(_bookRank);

		dest.writeString(_bookCoverPath);

	}

}
