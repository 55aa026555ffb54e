/*
 * Sends chat packets to demo from other accounts on ChatServer and checks each receive path. A
 * message must be stored in the chat database, listed on the message tab with an unread count,
 * counted in shared preferences, announced by a notification and the msn sound, and opened from
 * the notification. Further tests cover a non-friend's messages, a message queued while demo was
 * offline, and typed server packets such as activation notices and group applications. chatMessage
 * builds every packet. messageTabAfterFriendSync waits for farmer2's contact row, so message rows
 * have a nickname to show.
 */
package com.gallavik.ynt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.service.notification.StatusBarNotification;

import com.gallavik.chat.activity.MyChatActivity;
import com.gallavik.chat.service.XmppApplication;
import com.gallavik.ynt.database.XNBDUtil;
import com.gallavik.ynt.entity.XNBmsg;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.ChatServer;

/** A message from a friend is stored, listed with its unread count, notified (tap opens the chat) and sounded. */
public class ReceiveTest extends ChatCase {

	static Message chatMessage(String to, String text) {
		// Addresses the packet to the account's full JID and marks it normalchat; callers may
		// replace the type and the payload.
		Message m = new Message(to + "@" + ChatServer.DOMAIN, Message.Type.chat);
		m.setMsgtype("normalchat");
		m.setBody(text);
		return m;
	}

	/** demo signs in, the friend sync writes farmer2's contact row, and the message tab is opened. */
	XNBMainActivity messageTabAfterFriendSync() throws Exception {
		signInDemo();
		XNBMainActivity tabs = Robolectric.buildActivity(XNBMainActivity.class).setup().get();
		// The contact row must exist first, because rows shown later are checked for farmer2's
		// nickname.
		waitUntil("friend sync", () -> new XNBDUtil(context).getContracts(new String[] { "name" },
				new String[] { "farmer2" }, false).size() > 0);
		tabs.findViewById(R.id.shell_tab_msg).performClick();
		return tabs;
	}

	@Test
	public void friendsMessageIsStoredListedNotifiedAndSounded() throws Exception {
		List<MediaPlayer> players = new CopyOnWriteArrayList<MediaPlayer>();
		// Gives every data source empty media info so players can start, and records each player
		// as it is created.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		XNBMainActivity tabs = messageTabAfterFriendSync();
		ChatServer.addAccount("10000", "123456");
		other("10000").sendPacket(chatMessage("demo", "另一人的消息")); // counts for its own row only
		XMPPConnection farmer2 = other("farmer2");
		String text = "今天下雨 " + System.nanoTime();
		// Two messages from farmer2 give its row an unread count of 2.
		farmer2.sendPacket(chatMessage("demo", "早上好"));
		farmer2.sendPacket(chatMessage("demo", text));
		waitUntil("message row", () -> shown(tabs.findViewById(R.id.shell_content)).contains(text));
		String screen = shown(tabs.findViewById(R.id.shell_content));
		assertTrue(screen, screen.matches("(?s).*\n2\n[^\n]+\n新农户\n" + text + "\n.*")); // unread 2, time, name, text
		assertEquals(2, XmppApplication.chatDbHelper.getChatCount("farmer2@im.example"));
		// The preference key joins the friend's JID and the own account name.
		assertEquals(2, XmppApplication.sharedPreferences.getInt("farmer2@im.exampledemo", 0));
		// Some player must have been started with the msn raw sound.
		assertTrue(players.stream().anyMatch(p -> shadowOf(p).getSourceResId() == com.gallavik.chat.R.raw.msn
				&& shadowOf(p).getState() == ShadowMediaPlayer.State.STARTED));

		StatusBarNotification[] notes = shadowOf((NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications();
		// Exactly one notification is active after all three incoming messages.
		assertEquals(1, notes.length);
		// getSavedIntent gives the intent inside the PendingIntent; it starts the main activity,
		// which then opens the chat.
		Intent tap = shadowOf(notes[0].getNotification().contentIntent).getSavedIntent();
		XNBMainActivity main = follow(XNBMainActivity.class, tap);
		Intent open = nextStarted(main);
		assertEquals(MyChatActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("farmer2@im.example", open.getStringExtra("FRIENDID"));
		assertTrue(row(follow(MyChatActivity.class, open), text) != null);
	}

	@Test
	public void strangersTwoLinesGiveOneListedRowWithUnreadTwo() throws Exception {
		XNBMainActivity tabs = messageTabAfterFriendSync();
		ChatServer.addAccount("zhaomin", "123456");
		XMPPConnection zhaomin = other("zhaomin"); // on the server, not a friend: no contact row
		zhaomin.sendPacket(chatMessage("demo", "赵敏问：鸡蛋还有吗"));
		zhaomin.sendPacket(chatMessage("demo", "赵敏又问：几点发货"));
		waitUntil("one row, unread 2, nickname", () -> shown(tabs.findViewById(R.id.shell_content))
				.matches("(?s).*\n2\n[^\n]+\n赵敏\n赵敏又问：几点发货\n.*"));
		// However many lines arrive, only one message row is stored for zhaomin.
		assertEquals(1, new XNBDUtil(context).getMsgs(new String[] { "name" }, new String[] { "zhaomin" }, false,
				false).size());
	}

	@Test
	public void offlineMessageArrivesAtLoginWithItsShiftedTime() throws Exception {
		// farmer2 sends before demo signs in, so the server holds the message until the login.
		XMPPConnection farmer2 = other("farmer2");
		long before = System.currentTimeMillis();
		Message m = chatMessage("demo", "昨晚留言");
		farmer2.sendPacket(m);
		long after = System.currentTimeMillis();
		signInDemo();
		idle(java.time.Duration.ofMillis(100));
		String time = XmppApplication.chatDbHelper.getMsgByColumn("msgId", m.getPacketID()).getSendDate();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// The stored send date is six minutes before the send time. before and after bracket the
		// send, so either formatted minute passes when the send crosses a minute boundary.
		long shift = 6 * 60 * 1000L;
		assertTrue(time, time.equals(f.format(new Date(before - shift))) || time.equals(f.format(new Date(after - shift))));
	}

	@Test
	public void serverNoticesAndGroupApplicationsAreStoredAndListed() throws Exception {
		ChatServer.addAccount("10000", "123456");
		signInDemo();
		XMPPConnection admin = other("10000");
		// Each entry is message type, body, payload and the stored text expected; null means no
		// chat row is found for that packet id.
		String[][] sent = { { "userActivate", "{\"msg\":\"账号已激活\"}", null, "账号已激活" },
				{ "dailynews", "今日农事提醒", null, "今日农事提醒" },
				{ "joinGroupApplication", "入群申请", "{\"nickname\":\"新农户\",\"groupName\":\"种植群\",\"groupId\":\"g1\","
						+ "\"userid\":\"2\",\"applicationId\":\"a1\"}", null },
				{ "joinGroupApplicationAccept", "通知", "{\"msg\":\"已同意加入种植群\"}", "已同意加入种植群" },
				{ "JoinGroupApplicationReject", "通知", "{\"msg\":\"未同意加入种植群\"}", "未同意加入种植群" } };
		for (String[] s : sent) {
			Message m = chatMessage("demo", s[1]);
			m.setMsgtype(s[0]);
			m.setPayload(s[2]);
			admin.sendPacket(m);
			com.gallavik.chat.model.Msg row = XmppApplication.chatDbHelper.getMsgByColumn("msgId", m.getPacketID());
			assertEquals(s[0], s[3], row == null ? null : row.getMsg());
		}
		// The group application becomes a message-list row keyed by groupId g1 and userid 2 from
		// its payload.
		List<XNBmsg> apply = new XNBDUtil(context).getMsgs(new String[] { "name", "UID" }, new String[] { "g1", "2" },
				false, false);
		assertEquals(1, apply.size());
		assertEquals("新农户申请加入种植群", apply.get(0).getLastmsg());
		// The row's param keeps the applicationId, a1.
		assertEquals("a1", apply.get(0).getParam());
		assertEquals("1", apply.get(0).getMsgnum()); // its own count, not the packets counted so far
		// the system account's notices get a message-list row of their own
		waitUntil("system row", () -> new XNBDUtil(context).getMsgs(new String[] { "name" }, new String[] { "10000" },
				false, false).stream().anyMatch(r -> "农信小助手".equals(r.getNick())));
	}
}
