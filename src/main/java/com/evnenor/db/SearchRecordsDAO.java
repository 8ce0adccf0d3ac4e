/*
 * Keeps past search strings in a searchRecords table and offers them back as prefix suggestions.
 * Each call opens and closes the database.
 */
package com.evnenor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evnenor.easylibrary.activity.ELApplication;

public class SearchRecordsDAO {
	private SearchRecordsDBHelper mHelper = null;
	private static SearchRecordsDAO mSearchRecordsDAO = null;

	public SearchRecordsDAO(Context context) {
		mHelper = new SearchRecordsDBHelper(context);
	}

	/**
	 * Builds a new instance on every call, using the application context, so the shared field keeps
	 * no screen alive.
	 */
	public static SearchRecordsDAO getInstance() {
		mSearchRecordsDAO = new SearchRecordsDAO(ELApplication
				.getInstance().getApplicationContext());
		return mSearchRecordsDAO;
	}

	/**
	 * Stores the text only when an identical record is not already present, so repeating a search
	 * adds no row.
	 */
	public void addOrUpdateSearchRecord(String record) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		Cursor cursor = db.query("searchRecords", new String[]{"*"},
				"record = ?", new String[]{record}, null, null, null);
		ContentValues values = new ContentValues();
		values.put("record", record);
		cursor.moveToFirst();
		if (cursor.getCount() <= 0) {
			db.insert("searchRecords", null, values);
		}
		cursor.close();
		db.close();
	}

	/**
	 * Returns null for null or empty input, or when nothing matches. The trimmed input plus "%"
	 * forms a LIKE prefix, so "ja" finds "java" and "javascript", shortest first, and a "%" or "_"
	 * in the input acts as a wildcard. Values come from the first column of each row.
	 */
	public String[] getSearchRecords(String record) {
		String[] records = null;
		if (record != null && !record.equals("")) {
			SQLiteDatabase db = mHelper.getReadableDatabase();
			Cursor cursor = db.query("searchRecords", new String[]{"*"},
					" record like ?", new String[]{record.trim() + "%"}, null,
					null, " length(record)");
			if (cursor != null && cursor.getCount() > 0) {
				records = new String[cursor.getCount()];
				int size = 0;
				cursor.moveToFirst();
				do {
					records[size++] = cursor.getString(0);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
		}
		return records;
	}
}
