/*
 * Tests the home tab of XNBMainActivity. The recommended list loads eight articles and opens each,
 * the three pager pictures open their articles, and the seven shortcut buttons start their
 * screens. Button 8 asks for confirmation and then places a call. Without a network the list shows
 * a failure toast and every shortcut is refused, but the call still works; opensArticle is shared
 * with other tests.
 */
package com.gallavik.ynt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

import com.gallavik.ynt.adapter.MyListViewAdapter;
import com.gallavik.ynt.gongqiu.ExpertListActivity;
import com.gallavik.ynt.gongqiu.GongQiuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The home tab's recommended list, pictures, shortcuts and the 12316 call. */
public class HomeTest extends AppTest {
	/**
	 * Kept in the same order as the screens array in the first test, which pairs them up by index.
	 */
	private static final int[] BUTTONS = { R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5,
			R.id.button6, R.id.button7 };

	/** The intent opens NJLDetails on the article vid. */
	static void opensArticle(Intent intent, String vid) {
		assertEquals(NJLDetails.class.getName(), intent.getComponent().getClassName());
		// The article is identified only by the articleid at the end of webviewpath.
		assertTrue(intent.getStringExtra("webviewpath"), intent.getStringExtra("webviewpath").endsWith("articleid=" + vid));
	}

	@Test
	public void rowsPicturesAndShortcutsOpenTheirScreens() {
		XNBMainActivity main = Robolectric.buildActivity(XNBMainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.listView_tuijian);
		waitUntil("recommended list", () -> list.getAdapter() != null);
		assertEquals(8, list.getAdapter().getCount());
		// Running the main looper lets layout and any pending scroll finish before the scroll
		// position is read.
		shadowOf(main.getMainLooper()).idle();
		assertEquals(0, ((ScrollView) list.getParent().getParent()).getScrollY()); // opens at its top
		String screen = shown(list);
		assertTrue(screen, screen.contains("夏粮收购工作全面启动") && screen.contains("生猪夏季防暑要点"));
		list.performItemClick(null, 0, 0);
		opensArticle(nextStarted(main), "15859");
		// Position 7 is the last of the eight rows.
		list.performItemClick(null, 7, 7);
		opensArticle(nextStarted(main), "16201");

		ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.viewpager_relativelayout)).getChildAt(0);
		String[] pictures = { "15859", "14737", "15465" };
		for (int i = 0; i < 3; i++) {
			((View) pager.getAdapter().instantiateItem(pager, i)).findViewById(R.id.image).performClick();
			opensArticle(nextStarted(main), pictures[i]);
		}

		Class<?>[] screens = { TabTopicActivity.class, SortMainActivity.class, ShenghuoMainActivity.class,
				ExpertListActivity.class, GongQiuActivity.class, ChuanGanActivity.class, ShiChangJiaGeActivity.class };
		// Each start is read right after its click, so nextStarted always belongs to the button
		// just pressed.
		for (int i = 0; i < BUTTONS.length; i++) {
			main.findViewById(BUTTONS[i]).performClick();
			assertEquals(screens[i].getName(), nextStarted(main).getComponent().getClassName());
		}
		callsOut(main);
	}

	/** The phone shortcut asks first, then calls 12316. */
	private static void callsOut(XNBMainActivity main) {
		main.findViewById(R.id.button8).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否拨打电话:12316", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent[] started = new Intent[1];
		// The call intent is started only after the confirmation, so the test polls for it; the
		// one-element array carries it out of the lambda.
		waitUntil("the call", () -> (started[0] = nextStarted(main)) != null);
		Intent call = started[0];
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:12316", call.getDataString());
	}

	@Test
	public void aRecycledRowShowsItsOwnArticle() {
		// Reuses the recycled-row check with the home list's adapter and icon id.
		GongQiuTest.recycledRowShowsItsOwnEntry((l, v) -> new MyListViewAdapter(context, l, v), R.id.home_lv_items_iv);
	}

	@Test
	public void withoutNetworkTheListFailsAndOnlyTheCallOpens() {
		// The network is cleared before the activity is built, so its first load of the list
		// fails.
		shadowOf((ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		XNBMainActivity main = Robolectric.buildActivity(XNBMainActivity.class).setup().get();
		waitUntil("list failure", () -> "网络不好，请确认网络信号正常后再次连接！".equals(latestToast()));
		for (int id : BUTTONS) {
			main.findViewById(id).performClick();
			// Each shortcut starts nothing and shows the no-network toast instead.
			assertEquals(null, nextStarted(main));
			assertEquals("无网络！", latestToast());
		}
		callsOut(main);
	}
}
