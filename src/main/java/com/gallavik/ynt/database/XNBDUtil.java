/*
 * Stores and reads the app's local SQLite data through one static helper shared by all instances.
 * db() rebinds that helper to the application context, opens the database and re-runs the table
 * statements once per login while Constans.TABLE_EXSIT is false. Callers create an XNBDUtil per
 * use; its synchronized methods map cursor rows onto entity objects through str(), and contact,
 * message and group reads turn null columns into empty strings. Filtered reads and updates go
 * through query() and update(), which turn parallel column and value arrays into an and-joined
 * WHERE clause.
 */
package com.gallavik.ynt.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gallavik.chat.model.Contracts;
import com.gallavik.ynt.entity.BangDing;
import com.gallavik.ynt.entity.GroupInfo;
import com.gallavik.ynt.entity.PublishData;
import com.gallavik.ynt.entity.XNBmsg;
import com.gallavik.ynt.widget.Constans;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local tables (xnb.db): module bindings, local publications ("fabu"), contacts,
 * message-list rows and chat groups. Queries match "col1=? and col2=?" with the values as
 * parameters (an empty or null column list matches every row); lists are never null. The boolean
 * flags of getContracts and getMsgs are taken and not used (every caller passes false).
 */
public class XNBDUtil {
	private static final String DATABASE_NAME = "xnb.db";
	/**
	 * Raising this runs onUpgrade, which only re-runs the CREATE statements, so missing tables
	 * appear but existing tables keep their old columns.
	 */
	private static final int DATABASE_VERSION = 1;

	public static final String T_BANGDING = "bangding";
	public static final String T_FABU = "fabu";
	public static final String T_CONTACTS = "contacts";
	public static final String T_MSG = "xnbmsg";
	public static final String T_GROUP = "groupinfo";

	/**
	 * IF NOT EXISTS lets these run again on every upgrade and per-login check without touching
	 * existing rows. Every data column is TEXT, so counts such as msgnum and times such as
	 * lasttime are stored and sorted as text.
	 */
	private static final String[] CREATE = {
		"CREATE TABLE IF NOT EXISTS " + T_BANGDING + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, mokuainame TEXT, zhanghao TEXT, token TEXT, paras TEXT, password TEXT, url TEXT)",
		"CREATE TABLE IF NOT EXISTS " + T_FABU + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, time TEXT, content TEXT)",
		"CREATE TABLE IF NOT EXISTS " + T_CONTACTS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, name TEXT, nick TEXT, sex TEXT, upic TEXT, address TEXT, reserve1 TEXT, reserve2 TEXT)",
		"CREATE TABLE IF NOT EXISTS " + T_MSG + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, UID TEXT, nick TEXT, upic TEXT, lastmsg TEXT, lasttime TEXT, msgnum TEXT, type TEXT, dyflag TEXT, profile TEXT, param TEXT)",
		"CREATE TABLE IF NOT EXISTS " + T_GROUP + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, groupFlag TEXT, groupId TEXT, groupName TEXT, backgroundImg TEXT)" };

	/** One open helper per application, shared by every XNBDUtil (they are made per row bind). */
	private static class Helper extends SQLiteOpenHelper {
		/**
		 * The context this helper was built from; db() compares it by identity to decide whether
		 * the helper can be reused.
		 */
		final Context app;

		Helper(Context app) {
			super(app, DATABASE_NAME, null, DATABASE_VERSION);
			this.app = app;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			for (String sql : CREATE) db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			onCreate(db);
		}
	}

	private static Helper helper;

	/**
	 * The class-wide lock keeps two threads from building or swapping the helper at once. The
	 * given context is used only when getApplicationContext() returns null; a different context
	 * closes the old helper before a new one is made, and getWritableDatabase() creates the file
	 * and runs onCreate on first use.
	 */
	private static synchronized SQLiteDatabase db(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (helper == null || helper.app != app) {
			if (helper != null) helper.close();
			helper = new Helper(app);
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		// make sure of the tables once per login (the flag is reset at logout)
		if (!Constans.TABLE_EXSIT) {
			// Called directly, not only through the helper's own create path, so missing tables
			// are created even when the database file already existed.
			helper.onCreate(db);
			Constans.TABLE_EXSIT = true;
		}
		return db;
	}

	/**
	 * Kept as given; db() resolves the application context on every call, so passing an Activity
	 * does not bind the helper to it.
	 */
	private final Context context;
	/** The table select() reads. */
	private final String table;

	public XNBDUtil(Context context) {
		// Defaults to the fabu table, so select() on this instance reads local publications.
		this(context, T_FABU);
	}

	public XNBDUtil(Context context, String table) {
		this.context = context;
		this.table = table;
	}

	/**
	 * Both accessors return the same writable database from db(), so reads and writes share one
	 * open connection.
	 */
	private SQLiteDatabase getWritableDatabase() {
		return db(context);
	}

	private SQLiteDatabase getReadableDatabase() {
		return db(context);
	}

	// ---- module bindings

	/** Whether mokuainame is bound (col names the caller's key column; rows are keyed by module). */
	public synchronized boolean getOauth(String mokuainame, String col) {
		// The first matching row decides; an empty table, or a module with no row, gives false. A
		// null name is matched as the empty string.
		return getBangDing(mokuainame, col) != null;
	}

	/**
	 * Changes only the token of every row stored under that module name; with no such row nothing
	 * is written and no row is added, so insertBangDing must run first.
	 */
	public synchronized void updateBangDing(String mokuainame, String token) {
		ContentValues cv = new ContentValues();
		cv.put("token", token);
		getWritableDatabase().update(T_BANGDING, cv, "mokuainame=?", new String[] { emptyIfNull(mokuainame) });
	}

	/**
	 * Always appends: binding the same module twice leaves two rows, and getBangDing then returns
	 * the earlier one by _id. paras and url are stored but bangDings never reads them back.
	 */
	public synchronized void insertBangDing(String mokuainame, String token, String paras, String zhanghao, String md5Password) {
		ContentValues cv = new ContentValues();
		cv.put("mokuainame", emptyIfNull(mokuainame));
		cv.put("token", token);
		cv.put("paras", paras);
		cv.put("zhanghao", zhanghao);
		cv.put("password", md5Password);
		cv.put("url", "");
		getWritableDatabase().insert(T_BANGDING, null, cv);
	}

	/** The binding of mokuainame, or null when unbound. */
	public synchronized BangDing getBangDing(String mokuainame, String col) {
		// Ordered by _id, so the earliest inserted row is the binding returned.
		List<BangDing> list = bangDings("mokuainame=?", new String[] { emptyIfNull(mokuainame) });
		return list.isEmpty() ? null : list.get(0);
	}

	public synchronized List<BangDing> getBangDings() {
		return bangDings(null, null);
	}

	public synchronized void deleteBangDing(String mokuainame) {
		// Removes every row with that name, duplicates included; a null name deletes rows stored
		// with an empty name.
		getWritableDatabase().delete(T_BANGDING, "mokuainame=?", new String[] { emptyIfNull(mokuainame) });
	}

	private List<BangDing> bangDings(String where, String[] args) {
		List<BangDing> list = new ArrayList<BangDing>();
		// A null where and null args read the whole table, as getBangDings does.
		Cursor c = getReadableDatabase().query(T_BANGDING, null, where, args, null, null, "_id");
		try {
			while (c.moveToNext()) {
				BangDing b = new BangDing();
				b.setMokuainame(str(c, "mokuainame"));
				b.setZhanghao(str(c, "zhanghao"));
				b.setToken(str(c, "token"));
				b.setPassword(str(c, "password"));
				list.add(b);
			}
		} finally {
			// Closed in finally so a failing read or setter still releases the cursor.
			c.close();
		}
		return list;
	}

	// ---- local publications

	/** Rows of this helper's table (time and content), newest first. */
	public synchronized List<PublishData> select() {
		List<PublishData> list = new ArrayList<PublishData>();
		// Columns are read by index 0 and 1, matching this projection order. "time desc" compares
		// text, so newest-first holds only when time strings are fixed-width with the largest unit
		// first.
		Cursor c = getReadableDatabase().query(table, new String[] { "time", "content" }, null, null, null, null, "time desc");
		try {
			while (c.moveToNext()) {
				PublishData p = new PublishData();
				p.setTime(c.getString(0));
				p.setContent(c.getString(1));
				list.add(p);
			}
		} finally {
			c.close();
		}
		return list;
	}

	// ---- contacts (name=uname, address=area, reserve1=hy, reserve2=remark)

	/** Contacts matching cols=vals. */
	public synchronized List<Contracts> getContracts(String[] cols, String[] vals, boolean like) {
		List<Contracts> list = new ArrayList<Contracts>();
		// Empty cols, as the fragments pass, return every contact in insertion order.
		Cursor c = query(T_CONTACTS, cols, vals, "_id");
		try {
			while (c.moveToNext()) {
				Contracts ct = new Contracts();
				ct.setUid(emptyIfNull(str(c, "uid")));
				ct.setUname(emptyIfNull(str(c, "name")));
				ct.setNick(emptyIfNull(str(c, "nick")));
				ct.setSex(emptyIfNull(str(c, "sex")));
				ct.setUpic(emptyIfNull(str(c, "upic")));
				ct.setArea(emptyIfNull(str(c, "address")));
				// reserve1 fills both hy and reserve1, and reserve2 fills both remark and
				// reserve2, mirroring how insertContracts writes them.
				ct.setHy(emptyIfNull(str(c, "reserve1")));
				ct.setReserve1(emptyIfNull(str(c, "reserve1")));
				ct.setRemark(emptyIfNull(str(c, "reserve2")));
				ct.setReserve2(emptyIfNull(str(c, "reserve2")));
				list.add(ct);
			}
		} finally {
			c.close();
		}
		return list;
	}

	public synchronized void insertContracts(Contracts ct) {
		ContentValues cv = new ContentValues();
		cv.put("uid", ct.getUid());
		cv.put("name", ct.getUname());
		cv.put("nick", ct.getNick());
		cv.put("sex", ct.getSex());
		cv.put("upic", ct.getUpic());
		cv.put("address", ct.getArea());
		cv.put("reserve1", ct.getHy());
		// A non-null remark wins even when empty, so reserve2 is stored only when remark is null.
		cv.put("reserve2", ct.getRemark() != null ? ct.getRemark() : ct.getReserve2());
		// Appends without checking uid, so inserting the same contact twice gives two rows.
		getWritableDatabase().insert(T_CONTACTS, null, cv);
	}

	public synchronized void updateContractbyUname(String uname, String[] cols, String[] vals) {
		// Rows are matched on the name column; empty cols change nothing.
		update(T_CONTACTS, "name", uname, cols, vals);
	}

	// ---- message list (name=uname, UID=uid); XNBmsg.id stays null

	/** Message-list rows matching cols=vals, newest first. */
	public synchronized List<XNBmsg> getMsgs(String[] cols, String[] vals, boolean like, boolean oldestFirst) {
		List<XNBmsg> list = new ArrayList<XNBmsg>();
		// lasttime sorts as text; among rows with equal lasttime the later inserted one comes
		// first.
		Cursor c = query(T_MSG, cols, vals, "lasttime desc, _id desc");
		try {
			while (c.moveToNext()) {
				XNBmsg m = new XNBmsg();
				m.setUname(emptyIfNull(str(c, "name")));
				m.setUid(emptyIfNull(str(c, "UID")));
				m.setNick(emptyIfNull(str(c, "nick")));
				m.setUpic(emptyIfNull(str(c, "upic")));
				m.setLastmsg(emptyIfNull(str(c, "lastmsg")));
				m.setLasttime(emptyIfNull(str(c, "lasttime")));
				m.setMsgnum(emptyIfNull(str(c, "msgnum")));
				m.setType(emptyIfNull(str(c, "type")));
				m.setDyflag(emptyIfNull(str(c, "dyflag")));
				m.setProfile(emptyIfNull(str(c, "profile")));
				m.setParam(emptyIfNull(str(c, "param")));
				list.add(m);
			}
		} finally {
			c.close();
		}
		return list;
	}

	public synchronized void insertXNBMSG(XNBmsg m) {
		ContentValues cv = new ContentValues();
		cv.put("name", m.getUname());
		cv.put("UID", m.getUid());
		cv.put("nick", m.getNick());
		cv.put("upic", m.getUpic());
		cv.put("lastmsg", m.getLastmsg());
		cv.put("lasttime", m.getLasttime());
		cv.put("msgnum", m.getMsgnum());
		cv.put("type", m.getType());
		cv.put("dyflag", m.getDyflag());
		cv.put("profile", m.getProfile());
		cv.put("param", m.getParam());
		// Appends: a second insert for the same name adds a second row, and later updates by name
		// change both.
		getWritableDatabase().insert(T_MSG, null, cv);
	}

	public synchronized void updateMsgByUname(String uname, String[] cols, String[] vals) {
		// Matched on the name column, the uname the rows were stored under.
		update(T_MSG, "name", uname, cols, vals);
	}

	/** Logout: the account's contacts, message-list rows and groups go; module bindings and publications stay. */
	public synchronized void deleteAccountRows() {
		// A null where clause deletes all rows of each table; TABLE_EXSIT is left as it is.
		for (String t : new String[] { T_CONTACTS, T_MSG, T_GROUP }) getWritableDatabase().delete(t, null, null);
	}

	// ---- chat groups

	public synchronized List<GroupInfo> getGroupInfo(String[] cols, String[] vals) {
		List<GroupInfo> list = new ArrayList<GroupInfo>();
		// Ordered by _id, so groups come back in insertion order.
		Cursor c = query(T_GROUP, cols, vals, "_id");
		try {
			while (c.moveToNext()) {
				GroupInfo g = new GroupInfo();
				g.setGroupFlag(emptyIfNull(str(c, "groupFlag")));
				g.setGroupId(emptyIfNull(str(c, "groupId")));
				g.setGroupName(emptyIfNull(str(c, "groupName")));
				g.setBackgroundImg(emptyIfNull(str(c, "backgroundImg")));
				list.add(g);
			}
		} finally {
			c.close();
		}
		return list;
	}

	// ---- helpers

	private Cursor query(String table, String[] cols, String[] vals, String order) {
		StringBuilder where = new StringBuilder();
		List<String> args = new ArrayList<String>();
		int n = cols == null ? 0 : cols.length;
		for (int i = 0; i < n; i++) {
			if (i > 0) where.append(" and ");
			where.append(cols[i]).append("=?");
			args.add(vals != null && i < vals.length ? emptyIfNull(vals[i]) : "");
		}
		return getReadableDatabase().query(table, null, n == 0 ? null : where.toString(),
				n == 0 ? null : args.toArray(new String[0]), null, null, order);
	}

	private void update(String table, String keyCol, String key, String[] cols, String[] vals) {
		// Returns before touching the database because SQLiteDatabase.update rejects an empty
		// ContentValues with an exception.
		if (cols == null || cols.length == 0) return;
		ContentValues cv = new ContentValues();
		for (int i = 0; i < cols.length; i++) {
			// A missing value is written as SQL NULL, unlike query(), which binds "", so a column
			// set this way no longer matches a query for "".
			cv.put(cols[i], vals != null && i < vals.length ? vals[i] : null);
		}
		// Example: updateMsgByUname("a", {"msgnum"}, {"0"}) sets msgnum to "0" on every xnbmsg row
		// whose name is "a".
		getWritableDatabase().update(table, cv, keyCol + "=?", new String[] { emptyIfNull(key) });
	}

	private static String str(Cursor c, String col) {
		// getColumnIndex gives -1 for a column the table lacks; that becomes null instead of an
		// exception.
		int i = c.getColumnIndex(col);
		return i < 0 ? null : c.getString(i);
	}

	/**
	 * Used for bind arguments because Android's SQLite binding throws on a null selection
	 * argument.
	 */
	private static String emptyIfNull(String s) {
		return s == null ? "" : s;
	}
}
