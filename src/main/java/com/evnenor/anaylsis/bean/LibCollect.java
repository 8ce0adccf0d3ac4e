/*
 * Copy-level record parcelled like the other beans, but its Parcel order differs from the field
 * order: it starts with a string, then the int id.
 */
package com.evnenor.anaylsis.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LibCollect extends ErrorBean implements Parcelable {

	public String _libBookId = "";
	public int _bookId = -1;
	public String _libName = "";
	public String _libCode = "";
	public String _bookCode = "";
	public String _barCode = "";
	public String _libLocal = "";
	public String _bookState = "";
	public String _cirType = "";
	public String _sheftNo = "";
	public String _bookInLib = "";

	public static final Creator<LibCollect> CREATOR = new Creator<LibCollect>() {
		public LibCollect[] newArray(int size) {
			return new LibCollect[size];
		}

		public LibCollect createFromParcel(Parcel source) {
			return new LibCollect(source);
		}
	};

	public LibCollect() {
		super();
	}

	/**
	 * The sequence is _libBookId, _bookId, _libCode, _bookCode, _barCode, _libLocal, _cirType,
	 * _sheftNo, _bookState, _libName, _bookInLib, matching writeToParcel. Reading in declaration
	 * order instead would swap _libName, _bookState and the other strings.
	 */
	public LibCollect(Parcel pacel) {
		_libBookId = pacel.readString();
		_bookId = pacel.readInt();
		this._libCode = pacel.readString();
		_bookCode = pacel.readString();
		_barCode = pacel.readString();
		_libLocal = pacel.readString();
		_cirType = pacel.readString();
		_sheftNo = pacel.readString();
		_bookState = pacel.readString();
		_libName = pacel.readString();
		_bookInLib = pacel.readString();
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Any change to this sequence must also be made in the Parcel constructor.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(_libBookId);
		dest.writeInt(_bookId);
		dest.writeString(_libCode);
		dest.writeString(_bookCode);
		dest.writeString(_barCode);
		dest.writeString(_libLocal);
		dest.writeString(_cirType);
		dest.writeString(_sheftNo);
		dest.writeString(_bookState);
		dest.writeString(_libName);
		dest.writeString(_bookInLib);
	}
}
