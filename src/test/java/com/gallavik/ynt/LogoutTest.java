/*
 * Drives the More tab's logout through both answers of its dialog. Cancel leaves the uid and the
 * chat presence as they were. Confirm clears uid, password and tokens, deletes the account's
 * message and contact rows but keeps the module binding, disconnects chat and stops the chat
 * services. The test then uses the login intent that logout started to sign in again, and checks
 * that an incoming chat message is counted in the chat database once more. The binding row and the
 * farmer2 message both exist before confirming, so logout has rows to keep and rows to remove.
 */
package com.gallavik.ynt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.gallavik.chat.service.XmppApplication;
import com.gallavik.chat.service.XmppConnection;
import com.gallavik.chat.service.XmppService;
import com.gallavik.ynt.chat.AutoStartService;
import com.gallavik.ynt.database.XNBDUtil;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.ChatServer;

/** Logout from More clears the session and closes chat; logging in again works, chat DB included. */
public class LogoutTest extends ChatPeerTest {

	@Test
	public void logoutClearsTheSessionAndALaterLoginWorks() throws Exception {
		signInDemo();
		// Inserted before logout so the later getBangDing check can show that bindings survive
		// logout.
		new XNBDUtil(context).insertBangDing("物联传感", "tk", "p", "zhnc01", "md5");
		XNBMainActivity main = Robolectric.buildActivity(XNBMainActivity.class).setup().get();
		main.findViewById(R.id.shell_tab_more).performClick();
		waitUntil("more tab", () -> main.findViewById(R.id.logout) != null);
		main.findViewById(R.id.logout).performClick();
		// The negative button is the cancel path, so neither the server presence nor the saved uid
		// may change.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue("cancel keeps the session", ChatServer.isOnline("demo") && prefs().getFromSp("uid", "").equals("1"));
		// A message received while signed in creates the message row and the contact row that
		// logout must delete.
		String said = farmer2Says("hi ");
		waitUntil("message row and contact", () -> said.equals(lastMsgOf("farmer2")) && contact("farmer2") != null);
		main.findViewById(R.id.logout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil("logged out", () -> true);

		Intent next = nextStarted(main);
		assertEquals(DengLuActivity.class.getName(), next.getComponent().getClassName());
		// Joining the three values with '|' puts them in one assertion; the result '||' means each
		// was read back empty.
		assertEquals("||", prefs().getFromSp("uid", "") + "|" + prefs().getFromSp("password", "") + "|"
				+ prefs().getFromSp("tokens", ""));
		// the account's rows of xnb.db go, the module binding stays
		assertEquals("", lastMsgOf("farmer2"));
		assertNull(contact("farmer2"));
		assertEquals("zhnc01", new XNBDUtil(context).getBangDing("物联传感", null).getZhanghao());
		assertFalse(XmppConnection.isConnected());
		assertFalse(ChatServer.isOnline("demo"));
		Set<String> stopped = new HashSet<String>();
		// Drains every service stop recorded on the application; order is irrelevant, so the class
		// names go into a set.
		for (Intent i; (i = shadowOf((Application) context).getNextStoppedService()) != null;) {
			stopped.add(i.getComponent().getClassName());
		}
		assertTrue(stopped.toString(), stopped.contains(XmppService.class.getName())
				&& stopped.contains(AutoStartService.class.getName()));

		// the login screen opened by logout signs in again, and chat messages are stored again
		DengLuActivity login = follow(DengLuActivity.class, next);
		// The account name is still filled in after logout, though the password was cleared and
		// must be typed again.
		assertEquals("demo", ((EditText) login.findViewById(R.id.shell_account)).getText().toString());
		((EditText) login.findViewById(R.id.shell_password)).setText("123456");
		login.findViewById(R.id.shell_login).performClick();
		waitUntil("login again", () -> login.isFinishing());
		assertTrue(ChatServer.isOnline("demo"));
		// The count is taken just before the new message, so the check holds whatever rows farmer2
		// already has.
		int before = XmppApplication.chatDbHelper.getChatCount("farmer2@im.example");
		farmer2Says("again ");
		assertEquals(before + 1, XmppApplication.chatDbHelper.getChatCount("farmer2@im.example"));
	}
}
