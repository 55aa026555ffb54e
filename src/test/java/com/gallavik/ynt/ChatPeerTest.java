/*
 * Helps account tests that need a second chat user and the app's local tables. farmer2Says opens
 * its own XMPP connection to ChatServer, sends demo a chat text and returns that text so a caller
 * can poll for it. lastMsgOf and contact read the message-list and contacts tables through
 * XNBDUtil with the inherited context. rowWith walks a view tree depth first to find an adapter
 * row whose shown text holds a string.
 */
package com.gallavik.ynt;

import android.view.View;
import android.view.ViewGroup;

import com.gallavik.chat.model.Contracts;
import com.gallavik.ynt.database.XNBDUtil;
import com.gallavik.ynt.entity.XNBmsg;

import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;

import standin.ChatServer;

/** Shared steps of the account tests: farmer2 writing to demo, and what the local tables hold. */
abstract class ChatPeerTest extends AppTest {

	/** farmer2 logs in on its own connection and sends demo a chat text (unique); returns it. */
	static String farmer2Says(String prefix) throws Exception {
		XMPPConnection c = new XMPPConnection(ChatServer.DOMAIN);
		c.connect();
		c.login("farmer2", "123456");
		Message m = new Message("demo@" + ChatServer.DOMAIN, Message.Type.chat);
		m.setMsgtype("normalchat");
		// System.nanoTime makes each text differ between calls, so a poll comparing it with
		// lastMsgOf cannot match a row left by an earlier send.
		String text = prefix + System.nanoTime();
		m.setBody(text);
		c.sendPacket(m);
		c.disconnect();
		return text;
	}

	/** The last message of the message-list row of uname, or "". */
	String lastMsgOf(String uname) {
		List<XNBmsg> rows = new XNBDUtil(context).getMsgs(new String[] { "name" }, new String[] { uname }, false, false);
		// Only the first matching row is used. With no row the empty string comes back, so a
		// waitUntil comparing against it keeps polling instead of throwing.
		return rows.isEmpty() ? "" : rows.get(0).getLastmsg();
	}

	/** The contacts-table row of uname, or null. */
	Contracts contact(String uname) {
		List<Contracts> rows = new XNBDUtil(context).getContracts(new String[] { "name" }, new String[] { uname }, false);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The list row (a child of a list under root) whose shown text contains text, or null. */
	static View rowWith(View root, String text) {
		// Hidden subtrees and leaf views are skipped. A child is tested as a row only when its
		// direct parent is an AdapterView; any other child is searched recursively.
		if (root.getVisibility() == View.VISIBLE && root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View child = g.getChildAt(i);
				if (g instanceof android.widget.AdapterView && shown(child).contains(text)) {
					return child;
				}
				View found = rowWith(child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
