/*
 * Opens ZhuanLanActivity on fixture columns and checks pages of ten rows, the footer that offers
 * more, pull-to-refresh, opening an article and the tip shown for an empty column. Rows are
 * counted on the inner mListView of PullDownListView. Its adapter count holds two rows beyond the
 * n items, and the last of them is the footer, hence 1 + n + 1 in rows. The visibility of the
 * footer's first child says whether more rows remain on the server.
 */
package com.gallavik.ynt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;

/** A special column (专栏) in pages of ten: load more up to the server's total, refresh, article. */
public class ZhuanLanTest extends AppTest {

	private ZhuanLanActivity column(String zlid, String type) {
		return follow(ZhuanLanActivity.class, new Intent(context, ZhuanLanActivity.class).putExtra("zlid", zlid)
				.putExtra("type", type).putExtra("title", "专栏"));
	}

	/** Waits past the list's one-second delay, then until the row count is reached. */
	private static void rows(ListView list, int n) {
		// The list fills after a one-second delay, so main-looper time is advanced before the row
		// count is polled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitUntil(n + " rows", () -> list.getAdapter() != null && list.getCount() == 1 + n + 1);
	}

	private static View footer(ListView list) {
		// The last adapter position is the footer. Its first child is the part that hides when
		// nothing more remains.
		return ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0);
	}

	private static void drag(ListView list, int action, float y) {
		// Each event uses the current uptime, so the drags read as one gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0));
	}

	@Test
	public void pagesOfTenUpToTheTotalRefreshAndArticle() {
		ZhuanLanActivity a = column("zl1", "zhuanlan");
		ListView list = ((com.gallavik.ynt.listview.PullDownListView) a.findViewById(R.id.sreach_list)).mListView;
		rows(list, 10);
		assertEquals(View.VISIBLE, footer(list).getVisibility());
		footer(list).performClick();
		// One more page brings the list to 11 rows, the server's total, so the footer hides.
		rows(list, 11);
		assertEquals(View.GONE, footer(list).getVisibility()); // 11 of 11

		for (int y = 0; y <= 800; y += 200) { // pull down
			drag(list, y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, y);
		}
		// Releasing after an 800-pixel pull refreshes the list back to its first page of ten, and
		// the footer shows again.
		drag(list, MotionEvent.ACTION_UP, 800);
		rows(list, 10);
		assertEquals(View.VISIBLE, footer(list).getVisibility());

		// Position 1 is the first item, the one after the extra leading row.
		list.performItemClick(null, 1, 0);
		HomeTest.opensArticle(nextStarted(a), "16101");
	}

	@Test
	public void aShortColumnOffersNoMoreAndAnEmptyOneShowsItsTip() {
		ListView list = ((com.gallavik.ynt.listview.PullDownListView) column("lb1", "lianbo").findViewById(R.id.sreach_list)).mListView;
		rows(list, 3);
		// Three rows are fewer than a page, so no more is offered.
		assertEquals(View.GONE, footer(list).getVisibility());

		ZhuanLanActivity a = column("zl2", "zhuanlan");
		TextView tip = a.findViewById(R.id.tip);
		// The column zl2 has no items, so the tip shows instead of rows.
		waitUntil("tip", () -> tip.getVisibility() == View.VISIBLE);
		assertEquals("暂时还没有新闻哦！", tip.getText().toString());
	}
}
