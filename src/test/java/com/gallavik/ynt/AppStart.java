/*
 * An end-to-end start test on the local test servers. It fills the login screen with the demo
 * account, waits for the screen to finish, and checks the next activity, the saved uid and the
 * chat login. It then opens the main tabs, prints their texts and writes a screenshot.
 */
package com.gallavik.ynt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.gallavik.chat.service.XmppConnection;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** The start: launcher, sign-in as the demo user, main tabs; prints the screen and writes a screenshot. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

	@Test
	public void launcherSignsInAndReachesTheMainTabs() throws Exception {
		// setup() runs create, start and resume, so the views exist before text is typed into
		// them.
		DengLuActivity login = Robolectric.buildActivity(DengLuActivity.class).setup().get();
		((EditText) login.findViewById(R.id.shell_account)).setText("demo");
		((EditText) login.findViewById(R.id.shell_password)).setText("123456");
		login.findViewById(R.id.shell_login).performClick();
		// The login finishes asynchronously; waitUntil idles the main looper until the screen
		// finishes, for up to 10 s.
		waitUntil("dispatch to the main tabs", () -> login.isFinishing());

		Intent main = nextStarted(login);
		assertEquals(XNBMainActivity.class.getName(), main.getComponent().getClassName());
		// uid is read back from the same "ynt_config" preferences the app writes.
		assertEquals("1", prefs().getFromSp("uid", ""));
		assertTrue(XmppConnection.getConnection().isAuthenticated());

		XNBMainActivity tabs = follow(XNBMainActivity.class, main);
		String screen = shown(tabs.getWindow().getDecorView());
		System.out.println("---- screen ----\n" + screen + "----------------");
		// The path is relative to the working directory, so the target folder must exist or
		// FileOutputStream throws.
		screenshot(tabs, "target/start-screen.png");
		// Passing the screen text as the message shows every visible text when the tab title is
		// missing.
		assertTrue(screen, screen.contains("三农资讯"));
	}
}
