/*
 * Keeps saved items (ShouCang records) in one SQLite table of the nxsc.db database, which is
 * created on first use and rebuilt on a version change. select hands back a raw cursor ordered by
 * time. getShouCang turns matching rows into ShouCang objects. insert, delete and update write
 * rows addressed by the autoincrement sc_id. Each method gets its database from the helper's own
 * readable or writable handle.
 */
package com.gallavik.ynt.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gallavik.ynt.entity.ShouCang;

import java.util.ArrayList;
import java.util.List;

public class SCDButil extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "nxsc.db";
	private static final int DATABASE_VERSION = 2;
	private static final String TABLE_NAME = "mlsn_table";
	
	public static final String BOOK_ID = "sc_id";
	public static final String TITLE = "title";	
	public static final String CONTENT = "content";
	public static final String TIME = "time";
	public static final String MODE = "mode";
	public static final String URL_STR = "url_str";	
	public static final String BOOK_NAME="book_name";
	public static final String BOOK_AUTHOR="book_author";

	public SCDButil(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// sc_id is an autoincrement integer key; every other column, time included, is plain text.
		String sql = "CREATE TABLE " + TABLE_NAME + " (" + BOOK_ID
				+ " INTEGER primary key autoincrement, " + TITLE + " text, "
				+ CONTENT + " text, " + TIME + " text, " + MODE + " text, " 
				+ URL_STR + " text, " + BOOK_NAME+ " text, " + BOOK_AUTHOR + " text);";
		db.execSQL(sql);
	}

	/**
	 * 数据库的升级处理
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and recreates it empty, so every saved row is lost on
		// upgrade.
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql);
		onCreate(db);
	}

	/**
	 * 查询所有记录
	 */
	public Cursor select() {
		// The caller owns the returned cursor and must close it. Time is text, so the desc order
		// compares strings and is chronological only for fixed-width time formats.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null,
				TIME + " desc");
		return cursor;
	}

	/**
	 * 查询指定记录
	 * 
	 * @param feildName
	 * @param feildvalue
	 */
	public List<ShouCang> getShouCang(String[] feildName, String[] feildvalue) {
		List<ShouCang> sclist = new ArrayList<ShouCang>();
		
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor =null;
		try {
			// With names {title, mode} the clause is "title=? and mode=?". feildvalue supplies the
			// bound values in the same order, so both arrays must be the same length. A null name
			// array leaves the clause null and returns every row.
			String where = null;
			if (feildName != null) {
				StringBuffer wherecase = new StringBuffer();
				for (int i = 0; i < feildName.length; i++) {
					wherecase.append(feildName[i] + "=?");
					if (i != feildName.length - 1) {
						wherecase.append(" and ");
					}
				}
				where = wherecase.toString();
			}
			cursor = db.query(TABLE_NAME, null, where,
					feildvalue, null, null, TIME + " desc");
			if(cursor!=null&&cursor.getCount()>0){
				while(cursor.moveToNext()){
					// Only title, time, book_name, content, mode and url_str are copied; sc_id and
					// book_author are not read.
					ShouCang sc = new ShouCang();
					sc.setTitle(cursor.getString(cursor.getColumnIndex(TITLE)));
					sc.setTime(cursor.getString(cursor.getColumnIndex(TIME)));					
					sc.setBook_name(cursor.getString(cursor.getColumnIndex(BOOK_NAME)));
					sc.setContent(cursor.getString(cursor.getColumnIndex(CONTENT)));
					sc.setMode(cursor.getString(cursor.getColumnIndex(MODE)));
					sc.setUrl_str(cursor.getString(cursor.getColumnIndex(URL_STR)));
					sclist.add(sc);
				}
			}
		} catch (Exception e) {
			// Query errors are printed and swallowed, so the caller gets whatever rows were read
			// before the failure, possibly an empty list.
			e.printStackTrace();
		}finally{
			try {
				if(cursor!=null){
				cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		return sclist;
	}

	/**
	 * 插入记录
	 */
	public long insert(String title,String content,String url_str,String time,String mode,String username) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues cv = new ContentValues();
		cv.put(TITLE, title);
		cv.put(CONTENT, content);
		cv.put(URL_STR, url_str);
		cv.put(TIME, time);
		cv.put(MODE, mode);
		// The username argument is stored in the book_name column; book_author is left null.
		cv.put(BOOK_NAME, username);
		
		// Returns the new sc_id, or -1 if SQLite rejects the row.
		long row = db.insert(TABLE_NAME, null, cv);
		return row;
	}

	/**
	 * 删除指定记录
	 * 
	 * @param bookId
	 */
	public void delete(int bookId) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = BOOK_ID + " = ?";
		String[] whereValue = { Integer.toString(bookId) };
		db.delete(TABLE_NAME, where, whereValue);
	}

	/**
	 * 更新指定记录
	 * 
	 * @param bookId
	 * @param bookname
	 * @param authorname
	 */
	public void update(int bookId, String bookname, String authorname) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = BOOK_ID + " = ?";
		String[] whereValue = { Integer.toString(bookId) };

		ContentValues cv = new ContentValues();
		// Only book_name and book_author change; a bookId with no matching row updates nothing.
		cv.put(BOOK_NAME, bookname);
		cv.put(BOOK_AUTHOR, authorname);
		db.update(TABLE_NAME, cv, where, whereValue);
	}
}
