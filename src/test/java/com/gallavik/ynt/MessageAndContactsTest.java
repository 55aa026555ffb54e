/*
 * Covers what the main activity does with chat data after login. The first friend sync uploads the
 * roster, stores contacts and sets isUploadFriends, and the contacts tab lists them. The message
 * tab shows incoming messages with an unread marker and reloads after a chat screen closes. Names
 * built from System.nanoTime keep roster entries apart from those of earlier runs against the same
 * ChatServer.
 */
package com.gallavik.ynt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.gallavik.chat.activity.MyChatActivity;
import com.gallavik.ynt.chat.RosterTask;
import com.gallavik.ynt.database.XNBDUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.ChatServer;

/** Friend sync after login (roster uploaded once), the contacts tab, and the message tab's refreshes. */
@Config(qualifiers = "h1500dp") // tall enough for every row of the lists
public class MessageAndContactsTest extends ChatPeerTest {

	@Test
	public void rosterIsUploadedOnceAndTheFriendListFillsTheContactsTab() {
		signInDemo();
		String first = "rostera" + System.nanoTime();
		// Added to the server roster before the main activity starts, so the first sync after
		// login sees it.
		ChatServer.addRosterEntry("demo", first, first);
		XNBMainActivity main = Robolectric.buildActivity(XNBMainActivity.class).setup().get();
		waitUntil("friend list stored", () -> contact(first) != null);
		// The flag is stored as the string "true" once the upload is done; the second half of the
		// test relies on it.
		assertEquals("true", prefs().getFromSp("isUploadFriends", ""));
		main.findViewById(R.id.shell_tab_contacts).performClick();
		waitUntil("contacts tab", () -> shown(main.findViewById(R.id.shell_content)).contains(first));
		String screen = shown(main.findViewById(R.id.shell_content));
		assertTrue(screen, screen.contains("李老师\n六安") && screen.contains("新农户\n合肥"));

		// a later run only downloads: a name added to the roster since is not uploaded
		String second = "rosterb" + System.nanoTime();
		ChatServer.addRosterEntry("demo", second, second);
		// Gives lihua a stale nick, so the wait below can only pass after a fresh download
		// overwrites it.
		new XNBDUtil(context).updateContractbyUname("lihua", new String[] { "nick" }, new String[] { "stale" });
		// Runs a second sync directly, with a callback that does nothing.
		new RosterTask(main, r -> { }).execute();
		waitUntil("downloaded again", () -> "李华".equals(contact("lihua").getNick()));
		// This entry reached the roster only after the upload flag was set, so a download-only run
		// never stores it.
		assertNull(contact(second));
	}

	@Test
	public void messageTabShowsNewMessagesAndRefreshesWhenAChatCloses() throws Exception {
		signInDemo();
		XNBMainActivity main = Robolectric.buildActivity(XNBMainActivity.class).setup().get();
		waitUntil("friends synced", () -> contact("farmer2") != null);
		main.findViewById(R.id.shell_tab_msg).performClick();
		waitUntil("message tab", () -> true);
		ListView list = (ListView) main.findViewById(R.id.scr_list); // the only list tab added yet

		String text = farmer2Says("msg ");
		waitUntil("row shown by sendMsg()", () -> rowWith(list, text) != null);
		View row = rowWith(list, text);
		assertTrue(shown(row), shown(row).endsWith("新农户\n" + text + "\n"));
		// A visible msg_weidu means the row still counts unread messages.
		assertEquals(View.VISIBLE, row.findViewById(R.id.msg_weidu).getVisibility());

		// Clicking the row must start the chat activity with farmer2's full JID in FRIENDID.
		list.performItemClick(row, list.getPositionForView(row), 0);
		Intent chat = nextStarted(main);
		assertEquals("farmer2@im.example", chat.getStringExtra("FRIENDID"));
		ActivityController<MyChatActivity> open = Robolectric.buildActivity(MyChatActivity.class, chat).setup();
		// Gives the input field focus, as it has when a user types into it.
		shadowOf(open.get()).setCurrentFocus(open.get().findViewById(R.id.formclient_text));
		ChatCase.send(open.get(), "出了，长得好");
		// Takes the chat through its full close sequence, the step that the wait below depends on.
		open.pause().stop().destroy();
		// the newMsg broadcast reloads the list: the row shows the reply, the unread count is gone
		waitUntil("row reloaded", () -> rowWith(list, "出了，长得好") != null
				&& rowWith(list, "出了，长得好").findViewById(R.id.msg_weidu).getVisibility() != View.VISIBLE);
	}
}
