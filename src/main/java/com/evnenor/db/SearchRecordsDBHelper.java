/*
 * Gives access to the local search-record database: SQLiteOpenHelper opens the file named by
 * DBNAME and calls onCreate only when that file does not exist yet, which builds one table holding
 * a single text column.
 */
package com.evnenor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evnenor.utils.DLog;

/**
 * 创建一个搜索记录数据库
 */
public class SearchRecordsDBHelper extends SQLiteOpenHelper {

  private static final String DBNAME = "el_search_records.db";

  /** 搜索记录表 */
  public static final String T_SEARCH_RECORDS = "searchRecords";
  /**
   * Raising this makes SQLiteOpenHelper call onUpgrade on databases created with an older number.
   */
  private static final int VERSION = 1;

  public SearchRecordsDBHelper(Context ctx) {
    super(ctx, DBNAME, null, VERSION);
  }

  @Override public void onCreate(SQLiteDatabase db) {
    String sql = "CREATE TABLE searchRecords ('record'  TEXT(50))";
    db.execSQL(sql);
    DLog.i("creat tabel collectBookTable ok");
  }

  @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }
}
