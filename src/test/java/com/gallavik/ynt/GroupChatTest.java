/*
 * Tests group chat through MyChatActivity opened with joinMultiChat. groupMessage builds the JSON
 * body that a room message carries; other, chatWith, send, next and row come from ChatCase. The
 * first test checks that joining lets members' messages appear, and that our message goes out with
 * our uname and nickname. It also checks that the room's copy marks our message delivered without
 * storing it twice. The second test checks that a one-to-one message received after a room message
 * is still stored and answered with a status receipt.
 */
package com.gallavik.ynt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.gallavik.chat.R;
import com.gallavik.chat.activity.MyChatActivity;
import com.gallavik.chat.service.XmppApplication;

import java.time.Duration;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.Test;

import standin.ChatServer;

/** Opening a room (ACTION=joinMultiChat) joins it; messages reach the other members, and theirs reach us. */
public class GroupChatTest extends ChatCase {
	/**
	 * The room's address on ChatServer's conference domain.
	 */
	static final String ROOM = "farm@" + ChatServer.CONFERENCE;

	static Message groupMessage(String text, String uname, String nick) throws Exception {
		Message m = new Message(ROOM, Message.Type.groupchat);
		m.setMsgtype("groupchat");
		// The body is a JSON object with content, userNickName, uname and upic keys; its nickname
		// is what the member's row shows.
		m.setBody(new JSONObject().put("content", text).put("userNickName", nick).put("uname", uname).put("upic", "")
				.toString());
		return m;
	}

	@Test
	public void roomMessagesReachTheOtherMembers() throws Exception {
		// farmer2 becomes a member before demo joins, so the room forwards farmer2's messages.
		ChatServer.addRoomMember(ROOM, "farmer2", "farmer2");
		signInDemo();
		XMPPConnection farmer2 = other("farmer2");
		MyChatActivity chat = chatWith(ROOM, "joinMultiChat");
		// opening the room joins it: a member's message reaches us before we write anything
		farmer2.sendPacket(groupMessage("新群成员请报到", "farmer2", "新农户"));
		idle(Duration.ofMillis(100));
		assertNotNull(row(chat, "新群成员请报到"));
		// The quotes and spaces check that the text survives JSON escaping unchanged, and nanoTime
		// keeps it unique.
		String text = "大家好 \"引号\" " + System.nanoTime();
		send(chat, text);
		Message got = next(2); // after the room's copy of farmer2's own
		assertEquals(Message.Type.groupchat, got.getType());
		JSONObject body = new JSONObject(got.getBody());
		assertEquals(text, body.getString("content"));
		assertEquals("demo", body.getString("uname"));
		assertEquals("示范农户", body.getString("userNickName"));
		// The long wait lets any pending send status settle before the row's indicators are
		// checked.
		idle(Duration.ofSeconds(11));
		assertEquals(2, XmppApplication.chatDbHelper.getChatCount(ROOM)); // farmer2's and ours; the room's copy of ours is not added
		// the room's copy of our own message confirms it: shown delivered, not failed
		assertEquals(View.GONE, row(chat, text).findViewById(R.id.iv_isreceived).getVisibility());
		assertEquals(View.GONE, row(chat, text).findViewById(R.id.pb_sending).getVisibility());

		String reply = "收到 " + System.nanoTime();
		farmer2.sendPacket(groupMessage(reply, "farmer2", "新农户"));
		idle(Duration.ofMillis(100));
		View row = row(chat, reply);
		assertNotNull(row);
		// A member's row is labelled with the nickname taken from the JSON body.
		assertEquals("新农户", ((TextView) row.findViewById(R.id.groupuser_name)).getText().toString());
	}

	@Test
	public void ownRoomMessageDoesNotSilenceTheNextOneToOne() throws Exception {
		signInDemo();
		XMPPConnection farmer2 = other("farmer2");
		send(chatWith(ROOM, "joinMultiChat"), "群里说一句");
		Message direct = new Message("demo@" + ChatServer.DOMAIN, Message.Type.chat);
		direct.setMsgtype("normalchat");
		direct.setBody("私聊 " + System.nanoTime());
		farmer2.sendPacket(direct);
		idle(Duration.ofMillis(100));
		// The direct message is stored once, under farmer2's full address.
		assertEquals(1, XmppApplication.chatDbHelper.getChatCount("farmer2@" + ChatServer.DOMAIN));
		// The receipt carries the msgStatus type, and its body holds the packet id of the direct
		// message.
		Message receipt = next(1);
		assertEquals("msgStatus", receipt.getMsgtype());
		assertTrue(receipt.getBody().contains(direct.getPacketID()));
	}
}
