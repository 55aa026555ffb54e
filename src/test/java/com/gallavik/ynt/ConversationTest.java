/*
 * Tests that a message-tab row opens its conversation with the saved history, and that a long drag
 * down the chat list loads older messages. It seeds twelve incoming messages from farmer2 in the
 * chat database and a matching message-list row. It then clears the in-memory message map, so the
 * chat must read from the database. Finally it drives the tab, chat and user-detail screens in
 * turn; rows, list and signInDemo come from the base classes.
 */
package com.gallavik.ynt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.gallavik.chat.activity.MyChatActivity;
import com.gallavik.chat.model.Contracts;
import com.gallavik.chat.model.Msg;
import com.gallavik.chat.service.XmppApplication;
import com.gallavik.ynt.database.XNBDUtil;
import com.gallavik.ynt.entity.XNBmsg;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A message-list row opens the chat with its history, pull-down loads older rows, the avatar opens the person. */
public class ConversationTest extends ChatCase {

	@Test
	public void messageRowOpensHistoryAndPullDownLoadsOlder() {
		signInDemo();
		// i % 9 + 1 keeps the single day digit between 1 and 9 (i=9 gives 1), so the time text
		// stays well formed for every i.
		for (int i = 1; i <= 12; i++) {
			XmppApplication.chatDbHelper.saveChatMsg(new Msg("farmer2", "旧" + i, "2024-01-0" + (i % 9 + 1) + " 10:00", "IN", "0",
					"p" + i, "1", "", "", "normalchat", "", "", ""), "farmer2@im.example");
		}
		XNBmsg row = new XNBmsg();
		row.setUname("farmer2");
		row.setNick("新农户");
		row.setUpic("");
		row.setType("user");
		row.setLastmsg("旧12");
		row.setMsgnum("0");
		new XNBDUtil(context).insertXNBMSG(row);
		XmppApplication.AllFriendsMessageMapData.clear(); // a new process: nothing loaded yet

		XNBMainActivity tabs = Robolectric.buildActivity(XNBMainActivity.class).setup().get();
		tabs.findViewById(R.id.shell_tab_msg).performClick();
		// The condition is already true, so this only lets pending work settle before the list is
		// read.
		waitUntil("message tab", () -> true);
		ListView msgList = (ListView) tabs.findViewById(R.id.scr_list);
		msgList.performItemClick(null, 0, 0);
		Intent open = nextStarted(tabs);
		assertEquals("farmer2@im.example", open.getStringExtra("FRIENDID"));
		MyChatActivity chat = follow(MyChatActivity.class, open);
		assertTrue(shown(chat.getWindow().getDecorView()).contains("新农户"));
		// Only the newest ten of the twelve messages are shown at first.
		assertEquals("旧3|旧4|旧5|旧6|旧7|旧8|旧9|旧10|旧11|旧12|", rows(chat));

		ListView list = list(chat);
		// one long drag down: the list scrolls back to its top, then the header opens
		long t = SystemClock.uptimeMillis();
		// The drag is sent as raw touch events in 25-pixel steps from y=50 to y=4000, with event
		// times rising along with y.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 50, 0));
		for (int y = 50; y <= 4000; y += 25) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 4000, MotionEvent.ACTION_UP, 10, 4000, 0));
		// The idle gives the older rows time to load; afterwards all twelve are shown, oldest
		// first.
		idle(Duration.ofSeconds(2));
		assertEquals("旧1|旧2|旧3|旧4|旧5|旧6|旧7|旧8|旧9|旧10|旧11|旧12|", rows(chat));

		// the other side's avatar opens the person through <package>.UserDetail
		android.view.View in = list.getAdapter().getView(1, null, list);
		in.findViewById(com.gallavik.chat.R.id.iv_userhead).performClick();
		Intent person = nextStarted(chat);
		// The person screen is started by an action string rather than a class, and it carries
		// farmer2's Contracts under findinfo.
		assertEquals("com.gallavik.ynt.UserDetail", person.getAction());
		assertEquals("farmer2", ((Contracts) person.getSerializableExtra("findinfo")).getUname());
		UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class, person).setup().get();
		assertTrue(shown(detail.getWindow().getDecorView()).contains("farmer2"));
	}
}
