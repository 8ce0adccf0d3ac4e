/*
 * Creates el_Info_gz.db on first open, with the four code-to-name tables that LibDataDAO reads and
 * fills.
 */
package com.evnenor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evnenor.utils.DLog;

public class LibDataDBHelper extends SQLiteOpenHelper {

	private static final int VERSION = 1;
	private static final String DBNAME = "el_Info_gz.db";
	/**
	 * These table names are public so LibDataDAO queries the same names that onCreate creates.
	 */
	public static final String T_BOOKSTATE = "BookState";
	public static final String T_CycleType = "CycleType";
	public static final String T_LibCode = "LibCode";
	public static final String T_LibLocal = "LibLocal";
	public LibDataDBHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	/**
	 * Each table has two NOT NULL text columns and no primary key, so duplicates are allowed and
	 * lookups take whichever matching row comes first. The StringBuffer is rebuilt for each table
	 * so that each execSQL call sends a single CREATE statement.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE " + T_BOOKSTATE + " (")
				.append("'stateType' TEXT(50)  NOT NULL,")
				.append("'stateName'  TEXT(50) NOT NULL)");
		db.execSQL(sb.toString());
		
		sb = new StringBuffer();
		sb.append("CREATE TABLE " + T_CycleType + " (")
				.append("'cycleType' TEXT(50)  NOT NULL,")
				.append("'cycleName'  TEXT(50) NOT NULL)");
		db.execSQL(sb.toString());
		
		sb = new StringBuffer();
		sb.append("CREATE TABLE " + T_LibCode + " (")
				.append("'libCode' TEXT(50)  NOT NULL,")
				.append("'libName'  TEXT(50) NOT NULL)");
		db.execSQL(sb.toString());
		
		sb = new StringBuffer();
		sb.append("CREATE TABLE " + T_LibLocal + " (")
				.append("'localCode' TEXT(50)  NOT NULL,")
				.append("'localName'  TEXT(50) NOT NULL)");
		db.execSQL(sb.toString());

		DLog.i("creat tabel collectBookTable ok");
		
	}

	/**
	 * Empty, so raising VERSION leaves the existing tables untouched.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
