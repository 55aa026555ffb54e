/*
 * Tests the columns screen reached from home button 2 and the paging in TabNewsTopActivity. The
 * columns list has five rows, and a row starts its column with the column's lid. Each click on the
 * load-more row grows the column list by a page until the no-more toast. List counts include a
 * refresh header and, only for columns with a full page of articles, a trailing load-more row.
 */
package com.gallavik.ynt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.gallavik.ynt.entity.NewsInfo;
import com.gallavik.ynt.widget.Constans;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The columns (home button 2), a column's articles page by page, and an article. */
public class ColumnsTest extends AppTest {

	@Test
	public void columnsListTheirArticlesUntilNoMore() {
		SortMainActivity columns = follow(SortMainActivity.class, NewsChannelTest.fromHome(R.id.button2));
		ListView rows = columns.findViewById(R.id.scr_list);
		waitUntil("columns", () -> rows.getCount() == 5);
		String screen = shown(columns.getWindow().getDecorView());
		assertTrue(screen, screen.contains("农业要闻") && screen.contains("政策法规"));
		rows.performItemClick(null, 0, 0);
		Intent open = nextStarted(columns);
		// The first column's lid is 11.
		assertEquals("11", open.getStringExtra("lid"));

		ActivityController<TabNewsTopActivity> c = Robolectric.buildActivity(TabNewsTopActivity.class, open).setup();
		TabNewsTopActivity a = c.get();
		ListView list = (ListView) ((ViewSwitcher) a.findViewById(R.id.viewswitcher_news_top)).getChildAt(0);
		waitUntil("first page", () -> list.getAdapter() != null);
		// Position 11 is the load-more row, after the header and ten articles.
		assertEquals(1 + 10 + 1, list.getCount()); // refresh header, ten rows, load more
		list.performItemClick(null, 11, -2);
		// The second page adds five articles, so load more moves to position 16. The first new
		// article sits at position 11.
		waitUntil("second page", () -> list.getCount() == 1 + 15 + 1);
		assertEquals("15008", ((NewsInfo) list.getItemAtPosition(11)).getVid());
		list.performItemClick(null, 16, -2);
		waitUntil("no more", () -> "无更多数据！".equals(latestToast()));
		// After the no-more toast, the load-more row is still counted by the adapter but is gone
		// from view.
		assertEquals(View.GONE, list.getAdapter().getView(16, null, list).getVisibility());

		// Position 15 is the fifteenth article, the last one loaded.
		list.performItemClick(null, 15, 15);
		Intent article = nextStarted(a);
		HomeTest.opensArticle(article, "16002");
		assertEquals("农业要闻", article.getStringExtra("title"));
		// Constans.moreFlag is static and shared with other adapters.
		c.pause(); // leaving the screen offers more again
		assertTrue(Constans.moreFlag);
	}

	@Test
	public void aShortColumnHasNoLoadMoreRow() {
		TabNewsTopActivity a = follow(TabNewsTopActivity.class, new Intent(context, TabNewsTopActivity.class)
				.putExtra("lid", "13").putExtra("tid", "0").putExtra("title", "养殖技术"));
		ListView list = (ListView) ((ViewSwitcher) a.findViewById(R.id.viewswitcher_news_top)).getChildAt(0);
		waitUntil("its three rows", () -> list.getAdapter() != null);
		// Three articles give a header plus three rows and no load-more row, so position 3 is the
		// last article.
		assertEquals(1 + 3, list.getCount());
		list.performItemClick(null, 3, list.getItemIdAtPosition(3));
		HomeTest.opensArticle(nextStarted(a), "16203");
	}
}
