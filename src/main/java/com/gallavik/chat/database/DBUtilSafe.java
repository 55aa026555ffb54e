/*
 * Wraps one SQLite database behind synchronized methods that each go through open(), which reopens
 * the database lazily, including after close(). The helper's onCreate and onUpgrade are empty, so
 * the schema comes entirely from the owner's execSQL calls and a new version number runs no
 * migration code.
 */
package com.gallavik.chat.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gallavik.nxtapp.common.LogUtil;

/**
 * Thread-safe wrapper over one SQLite file: every call is synchronized and opens the database on
 * demand, so a call after close() simply reopens it. Tables are created by the owner via execSQL.
 */
public class DBUtilSafe {
	private final SQLiteOpenHelper helper;
	private final String tag;
	private SQLiteDatabase db;

	public DBUtilSafe(Context ctx, String dbName, int version, String tag, Object owner) {
		this.tag = tag;
		// The application context is preferred so the helper does not hold on to an Activity; ctx
		// itself is used when getApplicationContext returns null.
		this.helper = new SQLiteOpenHelper(ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx, dbName, null, version) {
			@Override
			public void onCreate(SQLiteDatabase database) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
			}
		};
	}

	private SQLiteDatabase open() {
		// open is not synchronized itself; it is called only from synchronized methods, which
		// keeps the check and the assignment of db together.
		if (db == null || !db.isOpen()) {
			db = helper.getWritableDatabase();
			LogUtil.LogI(tag, "database opened");
		}
		return db;
	}

	public synchronized void execSQL(String sql) {
		open().execSQL(sql);
	}

	public synchronized long insert(String table, String nullColumnHack, ContentValues values) {
		return open().insert(table, nullColumnHack, values);
	}

	/**
	 * The caller owns the returned Cursor and must close it.
	 */
	public synchronized Cursor rawQuery(String sql, String[] args) {
		return open().rawQuery(sql, args);
	}

	public synchronized int update(String table, ContentValues values, String where, String[] args) {
		return open().update(table, values, where, args);
	}

	public synchronized int delete(String table, String where, String[] args) {
		return open().delete(table, where, args);
	}

	public synchronized void close() {
		helper.close();
		// Clearing db makes the next call go through getWritableDatabase again.
		db = null;
	}
}
