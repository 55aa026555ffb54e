/*
 * Application subclass whose onCreate sets up the process-wide chat state that other classes read
 * through statics: the instance itself, the unread-count preferences, the chat DB helper and the
 * per-conversation message map. It also forces MessageListener to load on the main thread. user
 * and password are set later by XmppService.login.
 */
package com.gallavik.chat.service;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.gallavik.chat.database.ChatDbHelper;
import com.gallavik.chat.model.OneFridenMessages;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Application base of the chat part: holds the shared chat state as statics.
 */
public class XmppApplication extends Application {
	public static XmppApplication xmppApplication;
	/** Unread counts per conversation: key friendJid + user, value int. */
	public static SharedPreferences sharedPreferences;
	public static ChatDbHelper chatDbHelper;
	/** Loaded messages per conversation (key: the friend's or room's bare JID). */
	public static Map<String, OneFridenMessages> AllFriendsMessageMapData = Collections
			.synchronizedMap(new HashMap<String, OneFridenMessages>());
	/** The logged-in chat account (local part) and its password. */
	public static String user;
	public static String password;

	@Override
	public void onCreate() {
		super.onCreate();
		// This is set first because Contants.dir and TipVoice read xmppApplication to find a
		// context.
		xmppApplication = this;
		sharedPreferences = getSharedPreferences("chat_msg_count", Context.MODE_PRIVATE);
		// a new process has no helper yet: open the chat DB of this application
		AllFriendsMessageMapData.clear();
		ChatDbHelper.instance = null;
		chatDbHelper = ChatDbHelper.getInstance(this, ChatDbHelper.CHATDBNAME);
		// MessageListener's static Handler binds to the looper of the thread that loads the class:
		// load it here, on the main thread, before a login on a worker thread needs it
		try {
			Class.forName("com.gallavik.ynt.chat.MessageListener", true, getClassLoader());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
}
