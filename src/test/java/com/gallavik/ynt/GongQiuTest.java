/*
 * Tests the supply-and-demand posts reached from home button 5, and GongYingAndQiuGouAdapter. The
 * first test checks a post's title, shortened digest and kind icon. It then checks that the post
 * opens NJLDetails, and that a comment sent there leads to ZhuanfaActivity listing it. The adapter
 * tests check the extra footer row governed by Constans.moreFlag, and that a recycled row shows or
 * hides its picture to match the post it is rebound to.
 */
package com.gallavik.ynt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallavik.ynt.adapter.GongYingAndQiuGouAdapter;
import com.gallavik.ynt.entity.NewsInfo;
import com.gallavik.ynt.gongqiu.GongQiuActivity;
import com.gallavik.ynt.gongqiu.ZhuanfaActivity;
import com.gallavik.ynt.utils.AsyncImageLoader2;
import com.gallavik.ynt.widget.Constans;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Supply and demand posts from home button 5, their icons and digests; the footer past nine. */
public class GongQiuTest extends AppTest {

	/** Signs in, opens the main tabs and answers what the home shortcut starts. */
	static Intent fromHome(AppTest t, int button) {
		// Signing in must happen before the activity is built, so that the shortcut acts for a
		// signed-in user.
		t.signInDemo();
		XNBMainActivity main = Robolectric.buildActivity(XNBMainActivity.class).setup().get();
		main.findViewById(button).performClick();
		return nextStarted(main);
	}

	/**
	 * Drawables loaded from the same resource share a ConstantState, so this tells whether a
	 * view's background came from res.
	 */
	static boolean sameArt(View v, int res) {
		return v.getBackground().getConstantState().equals(v.getContext().getDrawable(res).getConstantState());
	}

	@Test
	public void postsShowTheirKindAndOpenTheirArticle() {
		GongQiuActivity a = follow(GongQiuActivity.class, fromHome(this, R.id.button5));
		ListView list = a.findViewById(R.id.scr_list);
		// Four posts come back: position 0 is a demand post and position 1 a supply post, each
		// with its own icon.
		waitUntil("posts", () -> list.getAdapter().getCount() == 4);
		View demand = list.getAdapter().getView(0, null, list), supply = list.getAdapter().getView(1, null, list);
		assertEquals("求购优质小麦种子", ((TextView) demand.findViewById(R.id.news_lv_items_title)).getText().toString());
		// The digest is cut short and ends with three dots.
		assertEquals("本合作社求购小麦良种五吨，联系电话1380000...",
				((TextView) demand.findViewById(R.id.news_lv_items_gaishu)).getText().toString());
		assertTrue(sameArt(demand.findViewById(R.id.gongqiu_iv), R.drawable.qiugou));
		assertTrue(sameArt(supply.findViewById(R.id.gongqiu_iv), R.drawable.gongying));

		list.performItemClick(supply, 1, 1);
		Intent article = nextStarted(a);
		assertEquals(NJLDetails.class.getName(), article.getComponent().getClassName());
		assertTrue(article.getStringExtra("webviewpath").endsWith("articleid=17002"));

		// a comment on the post is posted and listed
		NJLDetails d = follow(NJLDetails.class, article);
		// Focus is put on the comment field, as a tap would do, before send is pressed.
		shadowOf(d).setCurrentFocus(d.findViewById(R.id.et_pinglun));
		((EditText) d.findViewById(R.id.et_pinglun)).setText("黄瓜还有吗");
		d.findViewById(R.id.tv_send).performClick();
		// Sending starts the comments screen at once, while the success toast arrives later and is
		// polled for.
		Intent comments = nextStarted(d);
		waitUntil("comment posted", () -> "评论成功".equals(latestToast()));
		ZhuanfaActivity listed = follow(ZhuanfaActivity.class, comments);
		// The new comment heads the list, showing its text followed by the poster's name, demo.
		waitUntil("comment listed", () -> shown(listed.findViewById(R.id.scr_list)).startsWith("黄瓜还有吗\ndemo"));
	}

	@Test
	public void tenPostsGetAFooterThatHidesWhenNoMore() {
		List<NewsInfo> posts = new ArrayList<NewsInfo>();
		for (int i = 0; i < 10; i++) {
			NewsInfo n = new NewsInfo();
			n.setTitle("p" + i);
			n.setType("supply");
			posts.add(n);
		}
		ListView list = new ListView(context);
		GongYingAndQiuGouAdapter adapter = new GongYingAndQiuGouAdapter(context, posts, list);
		// Ten posts give eleven rows: the tenth post at position 9 and the footer at position 10.
		assertEquals(11, adapter.getCount());
		assertEquals("p9", ((TextView) adapter.getView(9, null, list).findViewById(R.id.news_lv_items_title)).getText());
		assertSame(posts.get(9), adapter.getItem(9));
		assertNotNull(adapter.getView(10, null, list).findViewById(R.id.linemore));
		// moreFlag is static and read by every adapter, so it is set back to true after the hidden
		// case.
		Constans.moreFlag = false;
		assertEquals(View.GONE, adapter.getView(10, null, list).getVisibility());
		Constans.moreFlag = true;
	}

	@Test
	public void aRecycledRowShowsItsOwnPost() {
		recycledRowShowsItsOwnEntry((l, v) -> new GongYingAndQiuGouAdapter(context, l, v), R.id.news_lv_items_iv);
	}

	/** A row bound to an entry with a loaded picture, then reused for one without, and back. */
	static void recycledRowShowsItsOwnEntry(BiFunction<List<NewsInfo>, ListView, BaseAdapter> make, int icon) {
		String url = "/images/news/17001.jpg";
		boolean[] loaded = { false };
		// loadDrawable returns non-null when the picture is already cached; otherwise the callback
		// sets loaded[0] later. The one-element array lets the lambda write the flag.
		loaded[0] = new AsyncImageLoader2().loadDrawable(url, null, (d, u) -> loaded[0] = true) != null;
		waitUntil("picture cached", () -> loaded[0]);
		List<NewsInfo> posts = new ArrayList<NewsInfo>();
		// One post has the picture and the other has a null imgsrc; String.valueOf turns the
		// second title into the text null.
		for (String img : new String[] { url, null }) {
			NewsInfo n = new NewsInfo();
			n.setTitle(String.valueOf(img));
			n.setType("supply");
			n.setImgsrc(img);
			posts.add(n);
		}
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		BaseAdapter adapter = make.apply(posts, list);
		View row = adapter.getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(icon).getVisibility());
		assertNotNull(((ImageView) row.findViewById(icon)).getDrawable());
		// Passing the row back as convertView must reuse it. Binding the post without a picture
		// hides the icon and clears its drawable.
		assertSame(row, adapter.getView(1, row, list));
		assertEquals(View.GONE, row.findViewById(icon).getVisibility());
		assertNull(((ImageView) row.findViewById(icon)).getDrawable());
		// Rebinding the first post must show the icon again.
		adapter.getView(0, row, list);
		assertEquals(View.VISIBLE, row.findViewById(icon).getVisibility());
	}
}
