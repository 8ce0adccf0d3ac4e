/*
 * Stores the user's collected books in CollectBookTable through ELDBHelper. Each method opens the
 * database, runs one query or change, and closes it again. Adding a book also reports it through
 * NetworkService and posts a saved, not-saved or already-collected message to the main thread. One
 * lazily built instance, made from the application context, is kept in a static field.
 */
package com.evnenor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evnenor.anaylsis.bean.CollectBean;
import com.evnenor.easylibrary.R;
import com.evnenor.easylibrary.activity.ELApplication;
import com.evnenor.net.util.NetworkService;
import com.evnenor.utils.DLog;
import com.evnenor.utils.ELGlobals;
import com.evnenor.utils.ShowMessage;

import java.util.ArrayList;

public class CollectDAO {
	private static final String TABLE = "CollectBookTable";
	private ELDBHelper mHelper = null;
	private static CollectDAO mCollectDAO = null;

	public CollectDAO(Context context) {
		mHelper = new ELDBHelper(context);
	}

	/**
	 * Built on the first call from the application context and reused afterwards.
	 */
	public static CollectDAO getInstance() {

		if (mCollectDAO == null) {
			mCollectDAO = new CollectDAO(ELApplication.getInstance()
					.getApplicationContext());
		}
		return mCollectDAO;
	}

	/**
	 * Inserts only when no row has this bookId. An existing row is left unchanged and the user is
	 * told the book is already collected.
	 */
	public void addOrUpdateBookCollect(int bookId, String bookName,
			String author, String editor, String score, String bookCode,
			String isbn, String libLocal, String libName, long addDate) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		Cursor cursor = db.query(TABLE, new String[]{"*"}, "bookId = ?",
				new String[]{bookId + ""}, null, null, null);
		ContentValues values = new ContentValues();
		values.put("bookId", bookId);
		values.put("bookName", bookName);
		values.put("author", author);
		values.put("editor", editor);
		values.put("score", score);
		values.put("bookCode", bookCode);
		values.put("isbn", isbn);
		values.put("libLocal", libLocal);
		values.put("libName", libName);
		values.put("addDate", addDate);

		// With no matching row, insert returns the new row id or -1, so > 0 means saved. Only then
		// is the collect sent to the server along with ELGlobals.IMEI.
		if (!cursor.moveToNext()) {
			if (db.insert(TABLE, null,

			values) > 0) {
				NetworkService.CollectBook(bookId + "", ELGlobals.IMEI);
				// Each outcome's message is posted to the main thread and shown on whatever
				// activity is current when it runs.
				ELApplication.postToMainThread(new Runnable() {

					@Override
					public void run() {
						ShowMessage.showMessage(ELApplication.getInstance()
								.getCurrentActivity(), R.string.saved, true);

					}
				});
			} else {
				ELApplication.postToMainThread(new Runnable() {

					@Override
					public void run() {
						ShowMessage.showMessage(ELApplication.getInstance()
								.getCurrentActivity(), R.string.not_save, false);

					}
				});
			}
		} else {
			ELApplication.postToMainThread(new Runnable() {

				@Override
				public void run() {
					ShowMessage.showMessage(ELApplication.getInstance()
							.getCurrentActivity(), R.string.book_has_collected,
							false);

				}
			});
		}
		cursor.close();
		db.close();

	}

	/**
	 * Returns null, not an empty list, when the table has no rows. Otherwise it returns one bean
	 * per row, newest addDate first.
	 */
	public ArrayList<CollectBean> getAllCollect() {

		ArrayList<CollectBean> list = null;
		CollectBean bean = null;
		SQLiteDatabase db = mHelper.getReadableDatabase();

		Cursor cursor = db.query(TABLE, new String[]{"*"}, null, null, null,
				null, "addDate desc");

		if (cursor == null || cursor.getCount() <= 0) {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
			return list;
		}
		list = new ArrayList<CollectBean>();
		cursor.moveToFirst();
		do {
			bean = new CollectBean();
			// Columns are looked up by name, so their order in the table does not matter. addDate
			// and isChecked keep their bean defaults.
			bean.bookId = cursor.getInt(cursor.getColumnIndex("bookId"));
			bean.bookName = cursor.getString(cursor.getColumnIndex("bookName"));
			bean.bookCode = cursor.getString(cursor.getColumnIndex("bookCode"));
			bean.author = cursor.getString(cursor.getColumnIndex("author"));
			bean.editor = cursor.getString(cursor.getColumnIndex("editor"));
			bean.isbn = cursor.getString(cursor.getColumnIndex("isbn"));
			bean.libLocal = cursor.getString(cursor.getColumnIndex("libLocal"));
			bean.libName = cursor.getString(cursor.getColumnIndex("libName"));
			bean.score = cursor.getString(cursor.getColumnIndex("score"));
			list.add(bean);
		} while (cursor.moveToNext());
		DLog.i("list.size" + list.size());
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * Removes the row whose bookId matches. A null bean does nothing, and no server call is made
	 * either way.
	 */
	public void delCollect(CollectBean bean) {
		if (bean != null) {
			SQLiteDatabase db = mHelper.getReadableDatabase();
			db.delete(TABLE, "bookId = ?",
					new String[]{bean.bookId + ""});
			db.close();
		}
	}

	/**
	 * count(*) always yields exactly one row, so moveToFirst and getInt(0) need no empty check.
	 */
	public int getRowsCount() {
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from CollectBookTable",
				null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		db.close();
		return count;
	}

}
