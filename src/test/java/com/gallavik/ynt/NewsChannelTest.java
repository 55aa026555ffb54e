/*
 * Follows home button 1 into the news channel and walks its list. It covers the header and gallery
 * rows, the first page of ten articles, paging through the load-more row and by scrolling to the
 * end, and rows that open a column instead of an article. List positions are offset by two (the
 * refresh header and the gallery row), and the last position is the load-more row, so counts are
 * written as 2 + articles + 1. The checks must run in this order because each page builds on those
 * already loaded.
 */
package com.gallavik.ynt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.gallavik.ynt.entity.NewsInfo;
import com.gallavik.ynt.listview.MyListView;

import java.util.stream.IntStream;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The news channel (home button 1): gallery, pages of ten, columns and articles. */
public class NewsChannelTest extends AppTest {

	/**
	 * Returns the intent the clicked home button started, for this and other tests to follow.
	 */
	static Intent fromHome(int button) {
		XNBMainActivity main = Robolectric.buildActivity(XNBMainActivity.class).setup().get();
		main.findViewById(button).performClick();
		return nextStarted(main);
	}

	private static String vidAt(ListView list, int position) {
		return ((NewsInfo) list.getItemAtPosition(position)).getVid();
	}

	/** Clicks the load-more row (the last one) and waits until the list grows or "no more" shows. */
	private static void more(ListView list) {
		int count = list.getCount();
		list.performItemClick(null, count - 1, list.getItemIdAtPosition(count - 1));
		waitUntil("next page", () -> list.getCount() != count || "没有更多的数据".equals(latestToast()));
	}

	@Test
	public void galleryPagesColumnsAndArticles() {
		TabTopicActivity a = follow(TabTopicActivity.class, fromHome(R.id.button1));
		ListView list = (ListView) ((ViewSwitcher) a.findViewById(R.id.viewswitcher_newsest_topic)).getChildAt(0);
		Gallery gallery = a.findViewById(R.id.home_gallery);
		waitUntil("first page and gallery", () -> list.getAdapter() != null && gallery.getAdapter() != null);
		assertEquals(2 + 10 + 1, list.getCount()); // refresh header, gallery, ten rows, load more
		assertFalse(list.getAdapter().isEnabled(1)); // the gallery's row: a tap beside the pictures opens nothing
		assertEquals("15859", vidAt(list, 2));
		// Gallery position 1 opens article 14737.
		gallery.performItemClick(null, 1, 1);
		HomeTest.opensArticle(nextStarted(a), "14737");
		list.performItemClick(null, 2, 2);
		Intent article = nextStarted(a);
		HomeTest.opensArticle(article, "15859");
		assertEquals("15859", article.getStringExtra("vid"));

		// One more page adds ten articles, so the count goes from 13 to 23.
		more(list);
		assertEquals(2 + 20 + 1, list.getCount());
		assertEquals("15008", vidAt(list, 12));
		// Positions 15 and 16 of the second page are column rows; they carry zlid and title
		// instead of an article vid.
		list.performItemClick(null, 15, 15);
		Intent column = nextStarted(a);
		assertEquals(ZhuanLanActivity.class.getName(), column.getComponent().getClassName());
		assertEquals("zl1", column.getStringExtra("zlid"));
		assertEquals("科学种田专栏", column.getStringExtra("title"));
		list.performItemClick(null, 16, 16);
		assertEquals("lb1", nextStarted(a).getStringExtra("zlid"));

		// scrolling to the end continues after the page the row loaded
		list.setSelection(list.getCount() - 1);
		// Idles the main looper so the new selection takes effect before the scroll listener is
		// called.
		shadowOf(Looper.getMainLooper()).idle();
		((MyListView) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Scrolling to the end loads the page after the one the load-more row fetched, so the list
		// holds 30 articles.
		waitUntil("page after the row's", () -> list.getCount() == 2 + 30 + 1);

		// the channel's further pages, after a column was opened, up to its 36 articles, none twice
		while (!"没有更多的数据".equals(latestToast())) {
			// Each pass loads one page, until the toast reports that there is no more data.
			more(list);
		}
		// 36 articles in all; position 2 + 35 is the last article row.
		assertEquals(2 + 36 + 1, list.getCount());
		assertEquals("16403", vidAt(list, 2 + 35));
		// A distinct count of 36 shows that no article was loaded twice across the pages.
		assertEquals(36, IntStream.range(2, 2 + 36).mapToObj(i -> vidAt(list, i)).distinct().count());
	}
}
