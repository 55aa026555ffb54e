/*
 * Checks how IntentActivityUtil.toActivity maps a flavour name to the screen it starts from the
 * login activity. Three names start classes in this app with the update extras and a title that
 * the screen then shows. XNBMainActivity additionally gets the homebutton extra. Other names
 * become implicit intents with an action and the default category, and an unknown name starts
 * nothing.
 */
package com.gallavik.ynt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.gallavik.ynt.gongqiu.ExpertListActivity;
import com.gallavik.ynt.page.IntentActivityUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** IntentActivityUtil.toActivity for each flavour name; and a plain screen opens with its title. */
public class FlavourDispatchTest extends AppTest {

	/** Dispatches from the login screen, as the app does. */
	private Intent dispatch(String name) {
		// A fresh login activity is built for every call, so nextStarted sees only this dispatch.
		DengLuActivity login = Robolectric.buildActivity(DengLuActivity.class).setup().get();
		// The arguments after the name are the title, update url, version plist and home button,
		// and the test reads each one back as an extra.
		IntentActivityUtil.toActivity(login, name, "安徽农网", "upd.txt", "app.apk", "8");
		return nextStarted(login);
	}

	@Test
	public void eachFlavourNameStartsItsScreen() {
		Class<?>[] own = { AnhuiActivity.class, XMWCCMainActivity.class, TabHomeActivity.class };
		String[] names = { "AnhuiActivity", "XMWCCMainActivity", "TabHomeActivity" };
		for (int i = 0; i < own.length; i++) {
			Intent in = dispatch(names[i]);
			assertEquals(own[i].getName(), in.getComponent().getClassName());
			assertEquals("upd.txt", in.getStringExtra("updateurl"));
			assertEquals("app.apk", in.getStringExtra("versionplist"));
			// asSubclass is needed because the array element type is Class<?>, which buildActivity
			// will not accept directly.
			Activity screen = Robolectric.buildActivity(own[i].asSubclass(Activity.class), in).setup().get();
			assertTrue(shown(screen.getWindow().getDecorView()).contains("安徽农网"));
		}
		Intent main = dispatch("XNBMainActivity");
		assertEquals(XNBMainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("8", main.getStringExtra("homebutton"));
		String[][] others = { { "XMZFMainActivity", "com.gallavik.xumuzhifa.XMZFMainActivity" },
				{ "XXTMainActivity", "com.gallavik.Xxt.XXTMainActivity" }, { "FWTMainActivity", "com.gallavik.fwt.FWTMainActivity" },
				{ "WNMainActivity", "com.gallavik.wn.WNMainActivity" }, { "YNMainActivity", "com.gallavik.yn.YNMainActivity" },
				{ "YunNanMainActivity", "com.gallavik.yn.YunNanMainActivity" } };
		for (String[] o : others) {
			Intent in = dispatch(o[0]);
			// These screens are not classes of this app's package, so they are reached by action
			// string instead of by component.
			assertEquals(o[1], in.getAction());
			assertTrue(in.hasCategory(Intent.CATEGORY_DEFAULT));
			assertEquals("安徽农网", in.getStringExtra("titlename"));
		}
		// An unknown name starts nothing, so nextStarted returns null.
		assertNull(dispatch("NoSuchActivity"));
	}

	@Test
	public void aPlainScreenOpensWithItsTitle() {
		ActivityController<ExpertListActivity> c = Robolectric.buildActivity(ExpertListActivity.class).setup();
		String text = shown(c.get().getWindow().getDecorView());
		assertTrue(text, text.contains("专家"));
		// Running pause, stop and destroy checks that the screen can close down without throwing.
		c.pause().stop().destroy();
	}
}
