/*
 * Tests DengLuActivity. A correct login finishes the screen, starts XNBMainActivity and saves the
 * profile fields and a token in preferences. It also leaves demo listening for chat, so a message
 * that farmer2 sends becomes a message-list row. Blank or wrong input shows a toast, saves nothing
 * and leaves demo offline on ChatServer.
 */
package com.gallavik.ynt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.gallavik.ynt.utils.Util;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.ChatServer;

/** The login screen saves the profile, logs into chat with the listener on, and refuses bad input. */
public class LoginTest extends ChatPeerTest {

	/**
	 * Builds a fresh login screen for each submission and returns it, so the caller can check
	 * whether it finished.
	 */
	private DengLuActivity submit(String account, String password) {
		DengLuActivity login = Robolectric.buildActivity(DengLuActivity.class).setup().get();
		((EditText) login.findViewById(R.id.shell_account)).setText(account);
		((EditText) login.findViewById(R.id.shell_password)).setText(password);
		login.findViewById(R.id.shell_login).performClick();
		return login;
	}

	@Test
	public void loginSavesTheProfileListensForChatAndDispatches() throws Exception {
		DengLuActivity login = submit("demo", "123456");
		waitUntil("dispatch", () -> login.isFinishing());
		assertEquals(XNBMainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		Util p = prefs();
		// Joining the six saved values with bars checks them all in one assertion.
		assertEquals("1|示范农户|合肥|种植|1|123456", p.getFromSp("uid", "") + "|" + p.getFromSp("nickname", "") + "|"
				+ p.getFromSp("area", "") + "|" + p.getFromSp("hy", "") + "|" + p.getFromSp("status", "") + "|"
				+ p.getFromSp("password", ""));
		// Only a non-empty token is required, since its value differs from run to run.
		assertTrue(p.getFromSp("tokens", "").length() > 0);
		// MessageListener is registered: farmer2's message becomes a message-list row
		String text = farmer2Says("hello ");
		waitUntil("message row", () -> text.equals(lastMsgOf("farmer2")));
	}

	@Test
	public void emptyFieldsAndAWrongPasswordAreRefused() {
		// An account of a single space is refused as empty.
		DengLuActivity login = submit(" ", "123456");
		assertEquals("账号和密码不能为空", latestToast());
		login = submit("demo", "wrong");
		waitUntil("refusal", () -> "用户名或密码错误".equals(latestToast()));
		assertFalse(login.isFinishing());
		// A refused login stores no uid and leaves demo offline on the chat server.
		assertEquals("", prefs().getFromSp("uid", ""));
		assertFalse(ChatServer.isOnline("demo"));
	}
}
