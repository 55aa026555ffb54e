/*
 * Exercises the comments of a post reached from the posts tab. Rows are read through the static
 * messagePublicAdapter fields of WeiBoFragment and WeiBoPingLunActivity, so no scrolling is
 * needed. commentsOf signs in, opens the tab, waits for four posts and taps one, and open then
 * follows the intent and waits for the comment adapter. seed adds comments through the server
 * rather than the screen, so refresh and paging are checked against known counts. A failed load is
 * made by pointing the nxt.host property at an unreachable host, which finally restores.
 */
package com.gallavik.ynt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.gallavik.nxtapp.http.NxtRestClient;
import com.gallavik.nxtapp.listview.MyListView;
import com.gallavik.nxtapp.setting.GetHost;
import com.gallavik.ynt.fragment.WeiBoFragment;
import com.gallavik.ynt.gongqiu.WeiBoPingLunActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The posts tab, a post's comments: post, refuse, delete own, pull to refresh, load more. */
public class WeiBoTest extends AppTest {
	/**
	 * Set by commentsOf and used there to read the intent that the tap started.
	 */
	private XNBMainActivity main;
	/**
	 * Text of the tapped post row, read before the tap so that the first test can check which post
	 * was opened.
	 */
	private String shownPost;

	/** Posts tab, then the comments of the post at pos (newest first: ids 1, 2, 3, 4). */
	private WeiBoPingLunActivity open(int pos) {
		WeiBoPingLunActivity c = follow(WeiBoPingLunActivity.class, commentsOf(pos));
		waitUntil("comments", () -> list(c).getAdapter() != null);
		return c;
	}

	/** What a tap on the post at pos starts. */
	private Intent commentsOf(int pos) {
		signInDemo();
		main = Robolectric.buildActivity(XNBMainActivity.class).setup().get();
		main.findViewById(R.id.shell_tab_weibo).performClick();
		// The fixture has four posts. Waiting on the static adapter's count does not depend on
		// which list view is currently shown.
		waitUntil("posts", () -> WeiBoFragment.messagePublicAdapter.getCount() == 4);
		ListView posts = postsList(main.getWindow().getDecorView());
		shownPost = shown(WeiBoFragment.messagePublicAdapter.getView(pos, null, posts));
		posts.performItemClick(WeiBoFragment.messagePublicAdapter.getView(pos, null, posts), pos, pos);
		Intent in = nextStarted(main);
		// The post id travels under the empty-string extra key and is pos plus one, so pos 3 gives
		// 4.
		assertEquals(String.valueOf(pos + 1), in.getStringExtra(""));
		return in;
	}

	/** The list showing the posts tab's adapter. */
	private static ListView postsList(View v) {
		// A depth-first search for the ListView whose adapter is the posts adapter. It returns
		// null when no view in the tree has it.
		if (v instanceof ListView && ((ListView) v).getAdapter() == WeiBoFragment.messagePublicAdapter)
			return (ListView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView l = postsList(((ViewGroup) v).getChildAt(i));
			if (l != null) return l;
		}
		return null;
	}

	private static ListView list(WeiBoPingLunActivity c) {
		// The comment list is the ViewSwitcher's first child.
		return (ListView) ((ViewSwitcher) c.findViewById(R.id.viewswitcher_news_top)).getChildAt(0);
	}

	/** The comment texts shown, top down. */
	private static List<String> comments(WeiBoPingLunActivity c) {
		List<String> l = new ArrayList<String>();
		// Every row the adapter reports is read, not only the visible ones, so the scroll position
		// does not matter.
		for (int i = 0; i < WeiBoPingLunActivity.messagePublicAdapter.getCount(); i++)
			l.add(ShenghuoTest.text(row(c, i), R.id.public_content1));
		return l;
	}

	private static View row(WeiBoPingLunActivity c, int i) {
		return WeiBoPingLunActivity.messagePublicAdapter.getView(i, null, list(c));
	}

	private static void send(WeiBoPingLunActivity c, String text) {
		((EditText) c.findViewById(R.id.pinglun_text)).setText(text);
		c.findViewById(R.id.button1).performClick();
	}

	@Test
	public void commentPostedListedAndDeleted() {
		WeiBoPingLunActivity c = open(0);
		assertTrue(shownPost, shownPost.startsWith("李华\n今年的小麦长势不错"));
		List<String> before = comments(c);
		int mine = before.indexOf("我们这边也很好，准备收割了"), other = before.indexOf("收割机已经预约好了");
		// Only the signed-in user's own comment shows a delete button.
		assertEquals(View.VISIBLE, row(c, mine).findViewById(R.id.delete).getVisibility());
		assertEquals(View.GONE, row(c, other).findViewById(R.id.delete).getVisibility());
		assertEquals("王强", ShenghuoTest.text(row(c, other), R.id.username));

		// Kept so that the check below can show, by identity, that posting a comment also replaces
		// the posts tab's list.
		Object postsBefore = WeiBoFragment.messagePublicAdapter.newsInfos_result;
		String text = "新评论" + System.nanoTime();
		// The new comment must reach the top, and the posts data must be reloaded. Both are
		// awaited in one condition.
		send(c, text);
		waitUntil("posted", () -> text.equals(comments(c).get(0))
				&& WeiBoFragment.messagePublicAdapter.newsInfos_result != postsBefore);

		// The new comment is row 0 and belongs to the user, so its delete button is visible.
		row(c, 0).findViewById(R.id.delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the deletion, the list must equal the earlier one exactly, order included.
		waitUntil("deleted", () -> comments(c).equals(before));
		assertEquals("删除成功", latestToast());
	}

	@Test
	public void emptyCommentRefusedAndNotActivatedSentToActivate() {
		WeiBoPingLunActivity c = open(1);
		send(c, "");
		waitUntil("refusal", () -> "评论内容不能为空".equals(latestToast()));
		// With status "0" in preferences, the next send must start JiHuoActivity with dongtai
		// under the empty-string key instead of posting.
		prefs().saveToSp("status", "0");
		send(c, "未激活" + System.nanoTime());
		Intent jihuo = nextStarted(c);
		assertEquals(JiHuoActivity.class.getName(), jihuo.getComponent().getClassName());
		assertEquals("dongtai", jihuo.getStringExtra(""));
	}

	@Test
	public void pullRefreshesAndScrollingToTheEndLoadsMore() throws Exception {
		String tag = "第" + System.nanoTime() + "条";
		// Twelve comments go to post 4, which is pos 3. The per-run tag keeps these comments apart
		// from any left by earlier runs.
		for (int i = 0; i < 12; i++)
			seed(tag + i);
		WeiBoPingLunActivity c = open(3);
		// The first page holds ten, newest first: tags 11 down to 2.
		assertEquals(10, comments(c).size());
		assertEquals(tag + "11", comments(c).get(0));

		// Added after the screen has loaded, so only a refresh can show it.
		seed(tag + "12");
		MyListView l = (MyListView) list(c);
		pull(l);
		waitUntil("refresh", () -> (tag + "12").equals(comments(c).get(0)));

		// Selects the last row, waits until it is visible, then reports the list as idle, which is
		// what loads the next page.
		l.setSelection(l.getCount() - 1);
		waitUntil("at the end", () -> l.getLastVisiblePosition() == l.getCount() - 1);
		l.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// 13 is the 10 shown after the refresh, tags 12 down to 3, plus the remaining tags 2, 1
		// and 0.
		waitUntil("more", () -> comments(c).size() == 13);
		for (int i = 0; i < 13; i++)
			assertEquals(tag + (12 - i), comments(c).get(i));
	}

	@Test
	public void commentsThatFailedToLoadComeWithAPull() {
		Intent in = commentsOf(0);
		// The old value is saved so that finally can restore it for the pull below and for later
		// tests.
		String host = System.getProperty("nxt.host");
		System.setProperty("nxt.host", "http://127.0.0.1:9"); // the server can't be reached
		final WeiBoPingLunActivity c;
		try {
			c = follow(WeiBoPingLunActivity.class, in);
			waitUntil("failed load", () -> list(c).getAdapter() != null);
		} finally {
			System.setProperty("nxt.host", host);
		}
		// The failed load leaves an empty adapter rather than none, and the pull tries again
		// against the restored host.
		assertEquals(0, comments(c).size());
		pull(list(c));
		waitUntil("comments", () -> comments(c).contains("收割机已经预约好了"));
	}

	/** Pulls the list down far enough to refresh it, and waits out its delay. */
	static void pull(ListView l) {
		// Down at y 10, moves in steps of 50 up to 400, then up at 400, which makes a drag of 390
		// pixels.
		l.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 50; y <= 400; y += 50)
			l.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 10, y, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 400, 0));
		// 1600 ms of main-looper time covers the list's delay before it refreshes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
	}

	/** Another user (lihua) comments on post 4 through the server. */
	private static void seed(String text) throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		// Adds the comment to post 4 as user 3 through the HTTP client directly, without the
		// screen.
		p.put("uid", "3");
		p.put("messageId", "4");
		p.put("comment", text);
		NxtRestClient.httpConnString(GetHost.getHost() + "/app/server/index.php/api_interface/pinglun", "POST", p);
	}
}
