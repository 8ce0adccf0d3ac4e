/*
 * Lookup store that maps codes to display names for book states, circulation types, libraries and
 * locations, using the four tables of LibDataDBHelper. Each add method inserts one code-name pair,
 * and each get method returns the name for a code. Every call opens the database and closes it
 * before returning. The instance is built once from the application context and kept in a static
 * field.
 */
package com.evnenor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evnenor.easylibrary.activity.ELApplication;

public class LibDataDAO {
	private LibDataDBHelper mHelper = null;
	private static LibDataDAO mlibDataDAO = null;

	public LibDataDAO(Context context) {
		mHelper = new LibDataDBHelper(context);
	}

	public static LibDataDAO getInstance() {
		if (mlibDataDAO == null) {
			mlibDataDAO = new LibDataDAO(ELApplication.getInstance()
					.getApplicationContext());
		}
		return mlibDataDAO;

	}

	/**
	 * The tables have no key, so adding the same stateType twice stores two rows. insert returns
	 * the row id or -1, and that value is printed.
	 */
	public void addBookState(String stateType, String stateName) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("stateType", stateType);
		values.put("stateName", stateName);
		System.out.println("插入---" + db.insert(LibDataDBHelper.T_BOOKSTATE, null, values));
		db.close();
	}
	/**
	 * Writes cirType into the cycleType column and cirName into the cycleName column of the
	 * CycleType table.
	 */
	public void addCirType(String cirType, String cirName) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("cycleType", cirType);
		values.put("cycleName", cirName);
		System.out.println("插入---" + db.insert(LibDataDBHelper.T_CycleType, null, values));
		db.close();
	}
	/**
	 * Works like addBookState. A null code or name makes insert return -1, because both columns
	 * are NOT NULL.
	 */
	public void addLibCode(String libCode, String libName) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("libCode", libCode);
		values.put("libName", libName);
		System.out.println("插入---" + db.insert(LibDataDBHelper.T_LibCode, null, values));
		db.close();
	}
	public void addLibLocal(String localCode, String localName) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("localCode", localCode);
		values.put("localName", localName);
		System.out.println("插入---" + db.insert(LibDataDBHelper.T_LibLocal, null, values));
		db.close();
	}

	/**
	 * Returns the stateName of the first matching row, or "" when the code is unknown. When
	 * duplicates exist, the query does not fix which row comes first.
	 */
	public String getBookState(String stateType) {
		String name = "";
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = db.query(LibDataDBHelper.T_BOOKSTATE, new String[]{"stateName"},
				"stateType = ?", new String[]{stateType}, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			name = cursor.getString(0);
		}
		cursor.close();
		db.close();
		return name;
	}
	/**
	 * Same lookup on CycleType: cirType is matched against cycleType and cycleName is returned, or
	 * "" when there is no match.
	 */
	public String getCirName(String cirType) {
		String name = "";
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = db.query(LibDataDBHelper.T_CycleType, new String[]{"cycleName"},
				"cycleType = ?", new String[]{cirType}, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			name = cursor.getString(0);
		}
		cursor.close();
		db.close();
		return name;
	}
	/**
	 * Library name for a code, or "" when none is stored.
	 */
	public String getLibName(String libCode) {
		String name = "";
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = db.query(LibDataDBHelper.T_LibCode, new String[]{"libName"},
				"libCode = ?", new String[]{libCode}, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			name = cursor.getString(0);
		}
		cursor.close();
		db.close();
		return name;
	}
	/**
	 * Location name for a code, or "" when none is stored.
	 */
	public String getLocalName(String localCode) {
		String name = "";
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = db.query(LibDataDBHelper.T_LibLocal, new String[]{"localName"},
				"localCode = ?", new String[]{localCode}, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			name = cursor.getString(0);
		}
		cursor.close();
		db.close();
		return name;
	}
}
