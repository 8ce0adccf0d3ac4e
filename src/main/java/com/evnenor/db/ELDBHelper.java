/*
 * Creates the el_easylibrary.db database with a single CollectBookTable on first open, at schema
 * version 1.
 */
package com.evnenor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evnenor.utils.DLog;

public class ELDBHelper extends SQLiteOpenHelper {

	private static final int VERSION = 1;
	private static final String DBNAME = "el_easylibrary.db";

	public ELDBHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	/**
	 * bookId is the primary key, so a second insert with the same id fails; CollectDAO queries by
	 * bookId before inserting. isbn, bookCode and bookName are NOT NULL, so inserting null for any
	 * of them also fails.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE CollectBookTable (").append("'addDate' long,")
				.append("'libName' TEXT(50),").append("'libLocal'  TEXT(50),")
				.append("'isbn'  TEXT(50) NOT NULL,")
				.append("'bookCode'  TEXT(50) NOT NULL,")
				.append("'score' TEXT(50),").append("'editor'  TEXT(50),")
				.append("'author'  TEXT(50),")
				.append("'bookName'  TEXT(50) NOT NULL,")
				.append("'bookId'  INTEGER NOT NULL,")
				.append("PRIMARY KEY ('bookId')").append(")");
		db.execSQL(sb.toString());
		DLog.i("creat tabel collectBookTable ok");
		
	}
	/**
	 * Empty, so raising VERSION keeps the existing table as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	

}
