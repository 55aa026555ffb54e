/*
 * Registers through the login screen's register button and checks that the server account exists
 * and is online. Login must refuse a wrong password and then, with the right one, dispatch to the
 * main tabs. Registering demo again fails, and a log entry tells that failure apart. register()
 * resets toasts first, so latestToast() can only return the answer to that click.
 */
package com.gallavik.ynt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.ChatServer;

/** The register button makes a new chat account (logged in) and reports a taken name. */
public class RegisterTest extends AppTest {

	private String register(DengLuActivity login, String account) {
		ShadowToast.reset();
		((EditText) login.findViewById(R.id.shell_account)).setText(account);
		((EditText) login.findViewById(R.id.shell_password)).setText("pw-123");
		login.findViewById(R.id.shell_register).performClick();
		waitUntil("register answer", () -> latestToast() != null);
		return latestToast();
	}

	@Test
	public void registerMakesANewAccountAndReportsATakenOne() {
		DengLuActivity login = Robolectric.buildActivity(DengLuActivity.class).setup().get();
		// The nanoTime suffix gives a name that no earlier run has taken.
		String name = "new" + System.nanoTime();
		assertEquals("注册成功", register(login, name));
		assertTrue(ChatServer.hasAccount(name));
		assertTrue(ChatServer.isOnline(name));

		// the new account logs in (one account base for both servers), not with a wrong password
		((EditText) login.findViewById(R.id.shell_password)).setText("wrong");
		login.findViewById(R.id.shell_login).performClick();
		// The wrong password is refused first, on the same screen that then logs in with the right
		// one.
		waitUntil("refusal", () -> "用户名或密码错误".equals(latestToast()));
		((EditText) login.findViewById(R.id.shell_password)).setText("pw-123");
		login.findViewById(R.id.shell_login).performClick();
		waitUntil("dispatch", () -> login.isFinishing());
		assertEquals(XNBMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// The saved name is the new account, and the saved status is 0.
		assertEquals(name + "|0", prefs().getFromSp("name", "") + "|" + prefs().getFromSp("status", ""));

		// demo already exists on ChatServer, so this registration must fail.
		assertEquals("注册失败，该账号可能已存在", register(login, "demo"));
		// told apart from other failures by the server's conflict(409)
		assertTrue(ShadowLog.getLogsForTag("Login").stream().anyMatch(l -> l.msg.equals("这个账号已经存在")));
	}
}
