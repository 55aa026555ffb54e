/*
 * Opens 附近的人 from the contacts tab and checks the list the server returns: four people, nearest
 * first, each row with a nickname and a gender icon. Tapping a person starts UserDetailActivity
 * with that person as a Contracts extra. A second test starts the screen straight from an intent
 * whose NearbyData URL cannot be reached. The request fails, and the screen must hide its progress
 * bar and show the network error toast.
 */
package com.gallavik.ynt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.gallavik.chat.model.Contracts;
import com.gallavik.ynt.entity.NearbyData;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The contacts tab's 附近的人 row lists the people the server answers; a row opens the person. */
public class NearbyPeopleTest extends AppTest {

	@Test
	public void nearbyPeopleListedAndOpened() {
		signInDemo();
		XNBMainActivity main = Robolectric.buildActivity(XNBMainActivity.class).setup().get();
		main.findViewById(R.id.shell_tab_contacts).performClick();
		waitUntil("contacts tab", () -> main.findViewById(R.id.shell_nearby_row) != null);
		// The row's parent is the contacts list, so the click goes through that list's item-click
		// handling at position 0.
		View row = main.findViewById(R.id.shell_nearby_row);
		((ListView) row.getParent()).performItemClick(row, 0, 0);
		NearbyPeopleActivity a = follow(NearbyPeopleActivity.class, nextStarted(main));
		assertEquals("附近的人", ShenghuoTest.text(a.getWindow().getDecorView(), R.id.category_title));

		ListView list = a.findViewById(R.id.listView_all);
		waitUntil("people", () -> list.getAdapter() != null);
		// Header rows come before the data, so every data position is offset by h.
		int h = list.getHeaderViewsCount();
		assertEquals(4, list.getAdapter().getCount() - h);
		// nearest first: farmer2 (新农户, 女), then wangqiang (王强, 男, no picture)
		View first = list.getAdapter().getView(h, null, list), second = list.getAdapter().getView(h + 1, null, list);
		assertEquals("新农户", ShenghuoTest.text(first, R.id.nickname));
		assertTrue(GongQiuTest.sameArt(first.findViewById(R.id.ic_sex), R.drawable.ic_sex_female));
		assertEquals("王强", ShenghuoTest.text(second, R.id.nickname));
		assertTrue(GongQiuTest.sameArt(second.findViewById(R.id.ic_sex), R.drawable.ic_sex_male));

		// Taps wangqiang's row; his record must travel under the findinfo key.
		list.performItemClick(second, h + 1, h + 1);
		Intent person = nextStarted(a);
		assertEquals(UserDetailActivity.class.getName(), person.getComponent().getClassName());
		assertEquals("wangqiang", ((Contracts) person.getSerializableExtra("findinfo")).getUname());
	}

	@Test
	public void aFailedRequestEndsTheProgressWithAMessage() {
		// The intent carries a local URL where the request cannot succeed, which drives the
		// failure path.
		NearbyPeopleActivity a = follow(NearbyPeopleActivity.class, new Intent(context, NearbyPeopleActivity.class)
				.putExtra("GZ", new NearbyData("附近的人", "http://127.0.0.1:9/nearbyusers")));
		waitUntil("failure", () -> "网络连接失败，请稍后再试".equals(latestToast()));
		// The progress view must end up INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.topic_newsest_pro).getVisibility());
	}
}
