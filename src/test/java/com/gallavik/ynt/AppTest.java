/*
 * Base class for Robolectric app tests. Before each test it starts the content server, resets the
 * chat server, closes any XMPP connection and clears the MessageListener singleton. It also offers
 * helpers to sign in, wait on the main looper, follow started intents, collect visible texts and
 * write screenshots. Tests run inside the application from RuntimeEnvironment, so preferences a
 * test writes are the ones the app reads.
 */
package com.gallavik.ynt;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.gallavik.chat.helper.LoginHelper;
import com.gallavik.chat.service.XmppConnection;
import com.gallavik.ynt.chat.MessageListener;
import com.gallavik.ynt.utils.Util;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ChatServer;
import standin.ContentServer;

/** Shared start of the app's tests: stand-ins up, the app logged out, and a few ways to wait and look. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Context context;

	@Before
	public void startStandIns() {
		context = RuntimeEnvironment.getApplication();
		ContentServer.start();
		ChatServer.reset();
		// Closing the static connection keeps one test's chat login from carrying over into the
		// next test.
		XmppConnection.closeConnection();
		// The listener is a process-wide singleton holding the context of the test that made it.
		try {
			// Reflection is needed because the field is private and static; if the field is
			// renamed, every test fails in setup with a RuntimeException.
			java.lang.reflect.Field listener = MessageListener.class.getDeclaredField("listener");
			listener.setAccessible(true);
			listener.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	protected Util prefs() {
		// Returns a new Util on each call; all of them share the "ynt_config" file.
		return new Util(context);
	}

	/** Idles the main looper until the condition holds, failing after 10 s. */
	protected static void waitUntil(String what, BooleanSupplier condition) {
		// The deadline uses the wall clock because worker threads for network and chat run in real
		// time, while the paused main looper only runs when idled.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs the main-thread tasks queued so far, so callbacks posted by worker threads are
			// delivered before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws an AssertionError, which ends the loop.
				fail("timed out waiting for " + what);
			}
			try {
				// The short sleep gives worker threads time to progress between idles.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Signs in as the demo user the way the login screen does, and logs into chat. */
	protected void signInDemo() {
		Util util = prefs();
		// These are the keys the login screen stores; ArticleTest uses status "0" for a user who
		// is not yet activated, so "1" here means an active user.
		String[][] profile = { { "uid", "1" }, { "name", "demo" }, { "nickname", "示范农户" },
				{ "userpic", "head/demo.png" }, { "status", "1" }, { "tokens", "t1" }, { "password", "123456" } };
		for (String[] kv : profile) {
			util.saveToSp(kv[0], kv[1]);
		}
		// Fails the test when the chat login reports false.
		if (!new LoginHelper(context).loginChatService("demo", "123456")) {
			fail("chat login failed");
		}
	}

	protected static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static Intent nextStarted(Activity activity) {
		// Each call takes the next recorded start, so repeated calls return later starts and null
		// once none is left.
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static <T extends Activity> T follow(Class<T> type, Intent intent) {
		// Builds the activity with this intent and runs its lifecycle to resumed, as startActivity
		// would.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** All text shown under a view, one line each. */
	protected static String shown(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// A view that is hidden or gone is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out; buttons and edit fields are included because they are
		// TextViews.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}

	protected static void screenshot(Activity activity, String path) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// Before layout the decor view can be 0×0, and createBitmap rejects zero sizes, so at
		// least 1×1 is used.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(path);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
