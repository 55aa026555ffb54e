/*
 * Saves uid, name and password, then launches the login screen, which must finish at once and
 * start the main tabs. Each of the five tabs is clicked in turn and its content is checked for one
 * expected text. tabIds and expected must therefore stay in the same order.
 */
package com.gallavik.ynt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/** With a saved login the launcher goes straight to the main tabs, and each of the five tabs shows. */
public class SavedLoginTest extends AppTest {

	@Test
	public void savedLoginDispatchesToTheFiveTabs() {
		prefs().saveToSp("uid", "1");
		prefs().saveToSp("name", "demo");
		prefs().saveToSp("password", "123456");
		DengLuActivity login = Robolectric.buildActivity(DengLuActivity.class).setup().get();
		waitUntil("dispatch", () -> login.isFinishing());
		Intent main = nextStarted(login);
		assertEquals(XNBMainActivity.class.getName(), main.getComponent().getClassName());

		XNBMainActivity tabs = follow(XNBMainActivity.class, main);
		int[] tabIds = { R.id.shell_tab_home, R.id.shell_tab_msg, R.id.shell_tab_contacts, R.id.shell_tab_weibo,
				R.id.shell_tab_more };
		// The More tab is recognised by its logout text.
		String[] expected = { "三农资讯", "消息", "附近的人", "动态", "退出登录" };
		for (int i = 0; i < tabIds.length; i++) {
			tabs.findViewById(tabIds[i]).performClick();
			waitUntil("tab " + i, () -> true);
			String screen = shown(tabs.findViewById(R.id.shell_content));
			assertTrue("tab " + i + ":\n" + screen, screen.contains(expected[i]));
		}
	}
}
