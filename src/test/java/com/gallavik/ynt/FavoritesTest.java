/*
 * Tests the favourites screen reached from the More tab. Rows stored with SCDButil are listed
 * newest first, and a row starts the article screen with its url and title.
 */
package com.gallavik.ynt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.gallavik.ynt.database.SCDButil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** More → favourites lists the stored articles, newest first; a row opens its article. */
public class FavoritesTest extends AppTest {

	/** Signed in as demo, opens the More tab and answers what its row starts. */
	static Intent fromMore(AppTest t, int row) {
		// uid and name are written before the main activity is built, so the More tab behaves as
		// signed in.
		t.prefs().saveToSp("uid", "1");
		t.prefs().saveToSp("name", "demo");
		XNBMainActivity main = Robolectric.buildActivity(XNBMainActivity.class).setup().get();
		main.findViewById(R.id.shell_tab_more).performClick();
		// The row may not exist right after the tab switch, so the test waits until findViewById
		// finds it.
		waitUntil("More", () -> main.findViewById(row) != null);
		main.findViewById(row).performClick();
		return nextStarted(main);
	}

	@Test
	public void favouritesListAndOpenTheirArticles() {
		SCDButil db = new SCDButil(context);
		db.insert("夏粮收购工作全面启动", "<html>1</html>", "http://h/a?articleid=15859", "2015-06-20 10:00:00", "html", "要闻");
		// This row's first field is empty, yet the list shows its last argument as the title, and
		// the screen check depends on that.
		db.insert("", "<html>2</html>", "http://h/a?articleid=16101", "2015-06-21 09:00:00", "html", "水稻高产栽培要点");
		db.close();
		MyFavoriteActivity a = follow(MyFavoriteActivity.class, fromMore(this, R.id.more_favorite));
		ListView list = a.findViewById(R.id.scr_list);
		String screen = shown(list);
		assertTrue(screen, screen.startsWith("水稻高产栽培要点\n2015-06-21 09:00:00\n夏粮收购工作全面启动\n"));
		// Position 1 is the older favourite because the list is ordered newest first.
		list.performItemClick(null, 1, 1);
		Intent article = nextStarted(a);
		assertEquals("http://h/a?articleid=15859", article.getStringExtra("webviewpath"));
		assertEquals("夏粮收购工作全面启动", article.getStringExtra("title"));
	}
}
