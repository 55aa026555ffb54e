/*
 * Writes rows straight into the fabu table of xnb.db, then opens the publications screen from
 * More. It checks that rows are listed newest first under the saved nickname and avatar. When
 * those are empty, the account name and the default picture show instead. open() publishes rows
 * and saves preferences before the activity starts, and publish() can run again afterwards to give
 * pull-to-refresh something new.
 */
package com.gallavik.ynt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.widget.ImageView;
import android.widget.ListView;

import com.gallavik.ynt.database.XNBDUtil;

import org.junit.Test;

/** More → publications shows the local rows under the user's name and avatar. */
public class PublicationsTest extends AppTest {

	private ListView open(String nickname, String userpic) {
		publish(new String[][] { { "2015-06-20 08:00", "出售小麦五吨" }, { "2015-06-21 08:00", "求购玉米种子" } });
		prefs().saveToSp("nickname", nickname);
		prefs().saveToSp("userpic", userpic);
		MyPublishActivity a = follow(MyPublishActivity.class, FavoritesTest.fromMore(this, R.id.more_publish));
		// The rows live in the inner mListView of the PullDownListView, not in the outer view.
		return ((com.gallavik.ynt.listview.PullDownListView) a.findViewById(R.id.sreach_list)).mListView;
	}

	private void publish(String[][] rows) {
		// Going through XNBDUtil first makes the fabu table exist before the raw insert.
		new XNBDUtil(context, "fabu").select(); // opens the app database with its tables
		// A second handle on the same file, used only for the inserts and closed after the loop.
		SQLiteDatabase db = context.openOrCreateDatabase("xnb.db", 0, null);
		for (String[] r : rows) {
			db.execSQL("insert into fabu(time, content) values(?, ?)", r);
		}
		db.close();
	}

	private static ImageView avatar(ListView list, int position) {
		return (ImageView) list.getChildAt(position).findViewById(R.id.head_image);
	}

	@Test
	public void rowsShowTheUsersNameAndAvatar() {
		ListView list = open("示范农户", "head/demo.png");
		String screen = shown(list);
		// The 06-21 row is listed above the 06-20 row.
		assertTrue(screen, screen.contains("示范农户\n2015-06-21 08:00\n求购玉米种子\n示范农户\n2015-06-20 08:00\n出售小麦五吨"));
		waitUntil("avatar", () -> avatar(list, 1).getDrawable() != null);
	}

	@Test
	public void withoutNicknameAndAvatarTheAccountAndTheDefaultPictureShow() {
		ListView list = open("", "");
		assertTrue(shown(list).contains("demo\n2015-06-21 08:00\n求购玉米种子"));
		// contractdefalut is the picture shown when userpic is empty.
		assertEquals(R.drawable.contractdefalut, shadowOf(avatar(list, 1).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void pullingDownShowsWhatWasPublishedSince() {
		ListView list = open("示范农户", "");
		// Published after the screen has loaded, so only the refresh can bring it in.
		publish(new String[][] { { "2015-06-22 08:00", "出售大豆" } });
		WeiBoTest.pull(list);
		waitUntil("refreshed", () -> shown(list).contains("示范农户\n2015-06-22 08:00\n出售大豆"));
	}
}
