/*
 * Stores chat messages in one SQLite table and loads them into the shared per-friend message map
 * held by XmppApplication. A single ChatDbHelper created by getInstance owns a static DBUtilSafe,
 * and the constructor creates the table, so every other method depends on getInstance having run
 * first. Rows are written with whosRecord set to the logged-in XmppApplication.user, and the read
 * and count methods filter on that same user plus a friend id. getChatMsg fills a friend's list
 * with the newest rows, and getChatMsgByFriendMore then puts older pages in front of them in that
 * same list.
 */
package com.gallavik.chat.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.gallavik.chat.model.Msg;
import com.gallavik.chat.model.OneFridenMessages;
import com.gallavik.chat.service.XmppApplication;
import com.gallavik.nxtapp.common.LogUtil;

public class ChatDbHelper {
	/**
	 * Set once by getInstance; later calls return this object whatever dbName they pass.
	 */
	public static ChatDbHelper instance = null;
	/**
	 * Static, so the one connection is shared through the singleton and closeDb closes it for all
	 * callers.
	 */
	private static DBUtilSafe db;
	private final static String TAG = "ChatDbHelper";
	public final static String CHATDBNAME = "chat.db";
	public final static String CHATTABLENAME = "chatRecord1";
	/**
	 * Page size for getChatMsg: the newest 10 rows per friend.
	 */
	private final int SHOW_MSG_COUNT = 10;
	
	/**
	 * Page size for each older page read by getChatMsgByFriendMore.
	 */
	private final int MORE_MSG_COUNT = 10;
	
	private ChatDbHelper(Context context, String dbName) {
		
		
		db = new DBUtilSafe(context, CHATDBNAME, 1, TAG,this);
		// The reserve1 to reserve4 columns hold the payload, myMsgId, group sender name and group
		// sender picture, as saveChatMsg fills them.
		String sql = "CREATE TABLE  IF NOT EXISTS "
				+ CHATTABLENAME
				+ "("
				+ " _id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "username text , msg text , sendTime text , inOrOut text,"
				+ "friend text,whosRecord text,isReceived text,"
				+ "msgId text,isOffline text,reserve1 text,"
				+ "reserve2 text,msgType text,"
				+ "fileType text,reserve3 text,reserve4 text)";
		// IF NOT EXISTS lets this run on every construction without failing when the table is
		// already there.
		db.execSQL(sql);
	}

	public static ChatDbHelper getInstance(Context context, String dbName) {
		if (instance == null) {
			instance = new ChatDbHelper(context, dbName);
			LogUtil.LogI(TAG, "instance为null===数据库名字:"+dbName);
		} else {
			LogUtil.LogI(TAG, "======instance不为null");
		}
		return instance;
	}

	public void closeDb() {
		db.close();
	}
	/**
	 * 保存聊天记录表
	 */
	public void saveChatMsg(Msg msg, String friendId) {
		ContentValues values = new ContentValues();
		values.put("username", msg.getUsername());
		values.put("msg", msg.getMsg());
		values.put("sendTime", msg.getSendDate());
		values.put("inOrOut", msg.getInOrOut());
		values.put("friend", friendId);
		// Tags the row with the current user, so reads made under another logged-in account do not
		// return it.
		values.put("whosRecord", XmppApplication.user);
		values.put("isReceived", msg.getIsReceived());
		values.put("msgId", msg.getMsgId());
		values.put("isOffline", msg.getIsOffline());
		values.put("reserve1", msg.getPayload());
		values.put("reserve2", msg.getMyMsgId());
		values.put("msgType", msg.getMsgType());
		values.put("fileType", msg.getFileType());
		values.put("reserve3", msg.getGroupUname());
		values.put("reserve4", msg.getGroupUpic());
		db.insert(CHATTABLENAME, "_id", values);
	}
	
	/**
	 * 根据队友查询聊天记录
	 * @param friendId
	 */
	public void getChatMsg(String friendId) {
        //取出来的时候需要调转过来，因为上面order by desc 是为了取后10条
		String sql = "select a.username,a.msg,a.sendTime,a.inOrOut,a.isReceived,a.msgId,a.isOffline,a.reserve1,"
				+ "a.reserve2,a.msgType,a.fileType,a.reserve3,a.reserve4 from"
				+ "(select * from "
				+ CHATTABLENAME
				+ " where whosRecord"
				+ " = ? and friend = ? order by _id desc LIMIT "
				+ SHOW_MSG_COUNT + ")a order by a." + "_id";
		
		// The inner query takes the 10 highest _id rows for this user and friend, and the outer
		// query sorts them ascending; with ids 1..25 the cursor yields 16..25, oldest first.
		Cursor cursor = db.rawQuery(sql,
				new String[] { XmppApplication.user, friendId });
		// Columns arrive in select order 0..12, and reserve1..reserve4 go into the payload,
		// myMsgId, groupUname and groupUpic slots of Msg, mirroring saveChatMsg.
		while (cursor.moveToNext()) {
			String username = cursor.getString(0);
			String msg = cursor.getString(1);
			String sendDate = cursor.getString(2);
			String inOrOut = cursor.getString(3);
			String isReceived = cursor.getString(4);
			String msgId = cursor.getString(5);
			String isOffline = cursor.getString(6);
			String reserve1 = cursor.getString(7);
			String reserve2 = cursor.getString(8);
			String msgType = cursor.getString(9);
			String fileType = cursor.getString(10);
			String reserve3 = cursor.getString(11);
			String reserve4 = cursor.getString(12);
			Msg msg2 = new Msg(username, msg, sendDate, inOrOut, isReceived,
					msgId, isOffline, reserve1, reserve2, msgType, fileType, reserve3, reserve4);
			// Creates the friend's entry on first use; each call appends to the end without
			// clearing, so a second call adds the same rows again.
			OneFridenMessages oneFriendMessage =XmppApplication.AllFriendsMessageMapData.get(friendId);
			if (oneFriendMessage == null) {
				oneFriendMessage = new OneFridenMessages();
				XmppApplication.AllFriendsMessageMapData.put(friendId, oneFriendMessage);
			}
			oneFriendMessage.MessageList.add(msg2);
        }	  
		cursor.close();
	}
	/**
	 * 根据队友查询更多聊天记录
	 * @param friendId
	 */
	public void getChatMsgByFriendMore(int offset,String friendId)
	{
		//取出来的时候需要调转过来，因为上面order by desc 是为了取后10条
		String sql = "select a.username,a.msg,a.sendTime,a.inOrOut,a.isReceived,a.msgId,a.isOffline,a.reserve1,"
				+ "a.reserve2,a.msgType,a.fileType,a.reserve3,a.reserve4 from"
				+ "(select * from "
				+ CHATTABLENAME
				+ " where whosRecord"
				+ " = ? and friend = ? order by _id desc LIMIT "
				+ MORE_MSG_COUNT + " offset "+offset+")a order by a." + "_id";
		
		// The offset skips that many newest rows before taking 10; with ids 1..25 and offset 10
		// the cursor yields 6..15 ascending.
		Cursor cursor = db.rawQuery(sql,
				new String[] { XmppApplication.user, friendId });
		int position = 0;
		while (cursor.moveToNext()) {
			String username = cursor.getString(0);
			String msg = cursor.getString(1);
			String sendDate = cursor.getString(2);
			String inOrOut = cursor.getString(3);
			String isReceived = cursor.getString(4);
			String msgId = cursor.getString(5);
			String isOffline = cursor.getString(6);
			String reserve1 = cursor.getString(7);
			String reserve2 = cursor.getString(8);
			String msgType = cursor.getString(9);
			String fileType = cursor.getString(10);
			String reserve3 = cursor.getString(11);
			String reserve4 = cursor.getString(12);
			Msg msg2 = new Msg(username, msg, sendDate, inOrOut, isReceived,
					msgId, isOffline, reserve1, reserve2, msgType, fileType, reserve3, reserve4);
			// Expects the friend's entry to exist already; getChatMsg creates it when it finds
			// rows.
			OneFridenMessages oneFriendMessage =XmppApplication.AllFriendsMessageMapData.get(friendId);
			// Inserting at a rising position keeps the older page ascending and ahead of the
			// listed messages, e.g. 6..15 before 16..25.
			oneFriendMessage.MessageList.add(position, msg2);
			position++;
        }	  
		cursor.close();
	}
	
	/**
	 * 查询该好友的聊天记录有多少条
	 */
	public int getChatCount(String friendId){
		String sql = "select * from " + CHATTABLENAME + " where whosRecord"
				+ " = ? and friend = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { XmppApplication.user,
				friendId });
		// The count is the cursor's row count over all matching rows.
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	/**
	 * 根据列名，ID查询消息
	 */
	public Msg getMsgByColumn(String ColumnName,String Value){
		Msg msg =null;
		// ColumnName goes into the SQL text, while Value is bound as an argument.
		String sql ="select * from " + CHATTABLENAME + " where "+ColumnName+"=?";
		Cursor cursor = db.rawQuery(sql, new String[] {Value});
		// With select *, _id sits at index 0, so indices shift by one and skip 5 and 6 (friend,
		// whosRecord); if several rows match, the last one read is returned, and null if none
		// match.
		while (cursor.moveToNext()) {
			String username = cursor.getString(1);
			String msg2 = cursor.getString(2);
			String sendDate = cursor.getString(3);
			String inOrOut = cursor.getString(4);
			String isReceived = cursor.getString(7);
			String msgId = cursor.getString(8);
			String isOffline = cursor.getString(9);
			String reserve1 = cursor.getString(10);
			String reserve2 = cursor.getString(11);
			String msgType = cursor.getString(12);
			String fileType = cursor.getString(13);
			String reserve3 = cursor.getString(14);
			String reserve4 = cursor.getString(15);
			msg = new Msg(username, msg2, sendDate, inOrOut, isReceived,
					msgId, isOffline, reserve1, reserve2, msgType, fileType, reserve3, reserve4);
        }	  
		cursor.close();
		return msg;
	}
	/**
	 * 根据列名，ID修改消息
	 * ColumnName 列名
	 * Value属性值
	 * fieldname更改的属性
	 */
	public void updateMsgByColumn(String ColumnName,String Value,String[] fieldname,String[] fieldvalue){
		// A null or empty fieldname leaves the table unchanged.
		if(fieldname!=null&& fieldname.length!=0){
			try {
				ContentValues cv = new ContentValues();
				// Names and values pair up by index; a shorter fieldvalue array throws inside the
				// try, which only prints the error, so no update happens.
				for (int i = 0; i < fieldname.length; i++) {
					cv.put(fieldname[i], fieldvalue[i]);
				}
			 // Updates every row whose ColumnName equals Value.
			 db.update(CHATTABLENAME, cv, ColumnName+"=?", new String[]{Value});
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			}	
		}
	/**
	 * 根据列名和属性值删除消息
	 */
	public void deleteMsg(String ColumnName,String Value){
		try {
			String whereClause = ColumnName + " = ?";
			String[] whereArgs = { Value };
			// Removes every matching row; errors are printed and not rethrown.
			db.delete(CHATTABLENAME, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 删除所有的聊天消息
	 */
	public void deleteAllMsg(String whosRecord,String friendId ){
		try {
			// Unlike the reads, the owner comes from the whosRecord argument rather than
			// XmppApplication.user.
			String whereClause = "whosRecord" + " = ? and friend = ?";
			String[] whereArgs = {whosRecord,friendId};
			db.delete(CHATTABLENAME, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
