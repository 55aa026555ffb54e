/*
 * Service without binding whose static methods do the chat account work on the shared
 * XmppConnection. login connects, swaps the connection when another account is logged in, points
 * XmppApplication at the account and the chat DB, attaches a MessageListener for Message packets
 * and authenticates. regist sends an in-band registration IQ and waits up to REPLY_TIMEOUT for the
 * reply with the same packet id. getUsername reduces a JID to its local part.
 */
package com.gallavik.chat.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.gallavik.chat.database.ChatDbHelper;
import com.gallavik.nxtapp.common.LogUtil;
import com.gallavik.ynt.chat.MessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Registration;

/**
 * Chat service plus the static chat calls: login, registration, roster and JID helpers.
 */
public class XmppService extends Service {
	private static final String TAG = "XmppService";
	private static final String RESOURCE = "ynt";
	/**
	 * In milliseconds: 5 seconds.
	 */
	private static final long REPLY_TIMEOUT = 5000;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** "bob@host/res" -> "bob"; a text without "@" is returned as it is. */
	public static String getUsername(String jid) {
		if (jid == null || !jid.contains("@")) {
			return jid;
		}
		return jid.substring(0, jid.indexOf("@"));
	}

	/**
	 * Logs in (reconnecting when needed), listens for messages with MessageListener and announces
	 * available presence. Messages kept while offline arrive during the login, so user and chat DB
	 * are set first.
	 */
	public static boolean login(String account, String password) {
		// An empty password passes this check; only a null password, or a null or empty account,
		// is refused.
		if (account == null || password == null || account.length() == 0) {
			return false;
		}
		// Kept so that a failed login restores the previous account in XmppApplication.user.
		String oldUser = XmppApplication.user;
		try {
			XMPPConnection conn = XmppConnection.getConnection();
			if (!conn.isConnected()) {
				// a dropped connection logs its account in again when it reconnects
				XmppConnection.openConnection();
			}
			// A connection authenticated as another account is closed and replaced. For example, a
			// connection user "alice@host/ynt" with account "bob" gives "alice", which does not
			// match, so bob logs in on a fresh connection.
			if (conn.isAuthenticated() && !account.equals(getUsername(conn.getUser()))) {
				XmppConnection.closeConnection();
				conn = XmppConnection.getConnection();
			}
			XmppApplication.user = account;
			// after a logout the helper was dropped (and its DB closed): open it again
			if (ChatDbHelper.instance == null || XmppApplication.chatDbHelper == null) {
				XmppApplication.chatDbHelper = ChatDbHelper.getInstance(XmppApplication.xmppApplication, ChatDbHelper.CHATDBNAME);
			}
			MessageListener listener = MessageListener.newInstance(XmppApplication.xmppApplication);
			// Removing first means that a repeated login with the same listener object leaves one
			// registration, not two.
			conn.removePacketListener(listener);
			conn.addPacketListener(listener, new PacketTypeFilter(Message.class));
			// A connection already authenticated for this account skips login, so a second call
			// only re-adds the listener and stores the password.
			if (!conn.isAuthenticated()) {
				// the login also announces available presence
				conn.login(account, password, RESOURCE);
			}
			// The password is stored only after every earlier step has succeeded.
			XmppApplication.password = password;
			return true;
		} catch (Exception e) {
			LogUtil.LogE(TAG, "login failed: " + e);
			XmppApplication.user = oldUser;
			return false;
		}
	}

	/** Sends an in-band registration and waits for the answer: RESULT, ERROR, or null when none comes. */
	public static IQ regist(String account, String password, String email, String nick) {
		XMPPConnection conn = XmppConnection.getConnection();
		Registration reg = new Registration();
		reg.setType(IQ.Type.SET);
		reg.setTo(conn.getServiceName());
		Map<String, String> attributes = new HashMap<String, String>();
		attributes.put("username", account);
		attributes.put("password", password);
		attributes.put("email", email);
		attributes.put("name", nick);
		reg.setAttributes(attributes);
		// The collector is created before sending so a quick reply is not missed; it matches only
		// an IQ with this registration's packet id.
		PacketCollector collector = conn.createPacketCollector(new AndFilter(new PacketIDFilter(reg.getPacketID()),
				new PacketTypeFilter(IQ.class)));
		try {
			conn.sendPacket(reg);
			// nextResult gives null when no reply arrives within the timeout; callers tell RESULT
			// from ERROR by the IQ's type.
			return (IQ) collector.nextResult(REPLY_TIMEOUT);
		} catch (SmackException.NotConnectedException e) {
			LogUtil.LogE(TAG, "regist: not connected");
			return null;
		} finally {
			// Cancelling in finally removes the collector on every path, including a timeout and
			// NotConnectedException.
			collector.cancel();
		}
	}

	/** All entries of the roster as a list. */
	public static List<RosterEntry> getAllEntries(Roster roster) {
		// The entries are copied into a new list, so callers can change that list without touching
		// the roster.
		return new ArrayList<RosterEntry>(roster.getEntries());
	}
}
