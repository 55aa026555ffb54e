/*
 * Checks the chat screen's text path against a peer connection: the send, the row's sending
 * spinner and failure icon, receipts, timeouts and resends. Receipts are built by hand as
 * msgStatus messages whose JSON src_id carries the packet id of the message they acknowledge.
 * idle(Duration.ofSeconds(11)) advances time far enough for a row's receipt wait to run out, and
 * the 100 ms idles only let queued work run. Each text carries System.nanoTime so that lookups of
 * a row by its text stay unique.
 */
package com.gallavik.ynt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.gallavik.chat.R;
import com.gallavik.chat.activity.MyChatActivity;

import java.time.Duration;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.ChatServer;

/** A text is saved, shown and delivered; the receipt marks it delivered; no receipt means failed, then resend. */
public class SendTextTest extends ChatCase {

	@Test
	public void textIsDeliveredAndTheReceiptMarksIt() throws Exception {
		signInDemo();
		XMPPConnection farmer2 = other("farmer2");
		MyChatActivity chat = chatWith("farmer2@im.example", null);
		String text = "你好 " + System.nanoTime();
		send(chat, text);
		Message got = next(1);
		assertEquals(text, got.getBody());
		assertEquals("normalchat", got.getMsgtype());
		// Right after sending, before any receipt has come, the row shows its spinner.
		assertEquals(View.VISIBLE, row(chat, text).findViewById(R.id.pb_sending).getVisibility());

		// farmer2's side answers with its receipt, as MessageListener does
		Message receipt = new Message(got.getFrom(), Message.Type.normal);
		receipt.setMsgtype("msgStatus");
		// src_id carries the packet id of the message being acknowledged, and received is sent as
		// the string "true".
		receipt.setBody("{\"msgStatus\":\"Delivered\",\"src_id\":\"" + got.getPacketID() + "\",\"received\":\"true\"}");
		farmer2.sendPacket(receipt);
		// Eleven seconds covers both the receipt's arrival and the failure wait. Both icons being
		// GONE afterwards shows that the receipt took effect and the timeout did not fail the row.
		idle(Duration.ofSeconds(11));
		View row = row(chat, text);
		assertEquals(View.GONE, row.findViewById(R.id.pb_sending).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.iv_isreceived).getVisibility());
		// The input box must be empty after a send.
		assertEquals("", ((android.widget.EditText) chat.findViewById(R.id.formclient_text)).getText().toString());
	}

	@Test
	public void noReceiptFailsTheRowWhichResendsAndEmptyIsRefused() throws Exception {
		signInDemo();
		other("farmer2");
		MyChatActivity chat = chatWith("farmer2@im.example", null);
		String text = "没人回 " + System.nanoTime();
		send(chat, text);
		next(1);
		idle(Duration.ofSeconds(11));
		View failed = row(chat, text).findViewById(R.id.iv_isreceived);
		// With no receipt before the wait runs out, the failure icon appears on the row.
		assertEquals(View.VISIBLE, failed.getVisibility());

		failed.performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the dialog sends the same text again.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(Duration.ofMillis(100));
		assertEquals(text, next(2).getBody());
		// rows joins the row texts, each followed by a bar. A single entry therefore means the
		// failed row was replaced, not joined by a second one.
		assertEquals(text + "|", rows(chat)); // the failed row gave way to the resent one

		// an empty text (the resend of an empty row) is refused, and its timer never runs
		Intent empty = new Intent("com.tarena.xmpp.chat.up.message.action", Uri.parse("xmpp://farmer2"));
		// Imitates the resend broadcast directly, with FromWhere set to reSend and an empty
		// content.
		chat.sendBroadcast(empty.putExtra("FromWhere", "reSend").putExtra("content", ""));
		idle(Duration.ofMillis(100));
		assertEquals("不能发送空消息", latestToast());
		idle(Duration.ofSeconds(11));
		// The count is still two, so the empty resend reached the peer neither at once nor after
		// the wait.
		assertEquals(2, received.size());
	}

	@Test
	public void leavingRightAfterSendingShowsTheStoredStateOnReturn() throws Exception {
		signInDemo();
		XMPPConnection farmer2 = other("farmer2");
		MyChatActivity chat = chatWith("farmer2@im.example", null);
		send(chat, "我先走了，收到回个话");
		send(chat, "没人回就算了");
		// Leaves right after two sends. The first is acknowledged while the screen is closed, and
		// the second never is.
		chat.findViewById(R.id.chat_back).performClick();
		Message got = next(1);
		Message receipt = new Message(got.getFrom(), Message.Type.normal);
		receipt.setMsgtype("msgStatus");
		receipt.setBody("{\"msgStatus\":\"Delivered\",\"src_id\":\"" + got.getPacketID() + "\",\"received\":\"true\"}");
		farmer2.sendPacket(receipt);
		idle(Duration.ofSeconds(11));

		// The reopened screen builds its rows again, so the states asserted below are those kept
		// while the chat was closed.
		MyChatActivity again = chatWith("farmer2@im.example", null);
		assertEquals("我先走了，收到回个话|没人回就算了|", rows(again));
		assertEquals(View.GONE, row(again, "我先走了，收到回个话").findViewById(R.id.iv_isreceived).getVisibility());
		assertEquals(View.GONE, row(again, "我先走了，收到回个话").findViewById(R.id.pb_sending).getVisibility());
		assertEquals(View.VISIBLE, row(again, "没人回就算了").findViewById(R.id.iv_isreceived).getVisibility());
	}

	@Test
	public void sendingOnADroppedConnectionFailsAtOnceAndReconnectsForTheResend() throws Exception {
		signInDemo();
		other("farmer2");
		MyChatActivity chat = chatWith("farmer2@im.example", null);
		// Dropping the server side of the signed-in connection makes the send fail without waiting
		// for the timeout, so 100 ms is enough for the failure icon to show.
		ChatServer.dropConnections("demo");
		String text = "断线 " + System.nanoTime();
		send(chat, text);
		idle(Duration.ofMillis(100));
		View failed = row(chat, text).findViewById(R.id.iv_isreceived);
		assertEquals(View.VISIBLE, failed.getVisibility());
		// The failed send must also have led to a reconnect, which is why the resend below goes
		// through.
		assertTrue(ChatServer.isOnline("demo"));
		failed.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(text, next(1).getBody());
	}
}
