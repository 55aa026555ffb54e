/*
 * Base for chat tests. other() opens a second XMPP connection to the chat server as another user
 * and records every message with a body in received; chatWith opens the chat screen. Helpers type
 * and send text, read the list rows, render one row, fetch uploaded files and advance the main
 * looper's clock, so tests can compare what the app sent, seen through received, with what its
 * list shows.
 */
package com.gallavik.ynt;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.gallavik.chat.R;
import com.gallavik.chat.activity.MyChatActivity;
import com.gallavik.chat.model.Msg;
import com.gallavik.nxtapp.listview.PullDownListView;
import com.gallavik.nxtapp.setting.GetHost;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import standin.ChatServer;

/** Chat tests: the other party on a connection of its own, the chat screen and its rows. */
public abstract class ChatCase extends AppTest {
	/** Messages the other party's connection received. */
	protected final List<Message> received = new CopyOnWriteArrayList<Message>();

	protected XMPPConnection other(String user) throws Exception {
		// Connects to ChatServer.DOMAIN, and login below uses the same password as the demo user.
		XMPPConnection c = new XMPPConnection(ChatServer.DOMAIN);
		c.connect();
		// The listener is added before login so that a message sent right after login is not
		// missed; messages without a body are not recorded.
		c.addPacketListener(p -> {
			if (p instanceof Message && ((Message) p).getBody() != null) {
				received.add((Message) p);
			}
		}, null);
		c.login(user, "123456");
		return c;
	}

	/** The next message the other party gets. */
	protected Message next(int count) {
		// count is 1-based and counts every message since the test began: next(2) waits until two
		// have arrived and returns the second.
		waitUntil("message " + count, () -> received.size() >= count);
		return received.get(count - 1);
	}

	/** The chat screen, on a device with an SD card, its text field holding the focus. */
	protected MyChatActivity chatWith(String jid, String action) {
		// Reports external storage as mounted before the chat screen is built.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// FRIENDID and ACTION are the extras the chat screen is started with.
		Intent i = new Intent(context, MyChatActivity.class).putExtra("FRIENDID", jid).putExtra("ACTION", action);
		MyChatActivity chat = Robolectric.buildActivity(MyChatActivity.class, i).setup().get();
		// Gives the text field the focus, as a user's tap would.
		shadowOf(chat).setCurrentFocus(chat.findViewById(R.id.formclient_text));
		return chat;
	}

	protected static void send(MyChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.formclient_text)).setText(text);
		chat.findViewById(R.id.formclient_btsend).performClick();
	}

	protected static ListView list(MyChatActivity chat) {
		// Reads the public mListView field inside the pull-down list.
		return ((PullDownListView) chat.findViewById(R.id.sreach_list)).mListView;
	}

	/** Texts of the chat list's rows, in order, each followed by "|". */
	protected static String rows(MyChatActivity chat) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list(chat).getCount(); i++) {
			// Items that are not Msg, such as header or footer rows, are skipped.
			Object o = list(chat).getItemAtPosition(i);
			if (o instanceof Msg) {
				sb.append(((Msg) o).getMsg()).append('|');
			}
		}
		return sb.toString();
	}

	/** The row showing this message text, as the chat list draws it (null when there is none). */
	protected static View row(MyChatActivity chat, String text) {
		ListView list = list(chat);
		for (int i = 0; i < list.getCount(); i++) {
			Object o = list.getItemAtPosition(i);
			if (o instanceof Msg && text.equals(((Msg) o).getMsg())) {
				// Renders a new row view with no view to reuse, as the adapter does for a fresh
				// row.
				return list.getAdapter().getView(i, null, list);
			}
		}
		return null;
	}

	/** What the content stand-in serves under an upload key (null when nothing is stored). */
	protected static byte[] uploaded(String key) throws Exception {
		// Stored uploads are served at the host plus "/upload/" plus the key.
		HttpURLConnection c = (HttpURLConnection) new URL(GetHost.getHost() + "/upload/" + key).openConnection();
		// Any status other than 200, 404 included, counts as nothing stored.
		if (c.getResponseCode() != 200) {
			return null;
		}
		try (InputStream in = c.getInputStream()) {
			// readAllBytes needs Java 9 or later.
			return in.readAllBytes();
		}
	}

	protected static void idle(Duration d) {
		// idleFor moves the paused looper's clock forward and runs tasks posted with delays up to
		// d.
		shadowOf(Looper.getMainLooper()).idleFor(d);
	}
}
