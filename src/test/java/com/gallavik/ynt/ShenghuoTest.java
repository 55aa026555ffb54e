/*
 * Opens ShenghuoMainActivity from home button 3 and checks the nearby places list, the call
 * dialogs and the forecast chart. The latitude, longitude and area are saved to preferences before
 * follow starts the activity. The test waits until both the list adapter and the chart view exist,
 * because both are filled asynchronously. A second test builds NearbyAdapter directly to check its
 * footer row.
 */
package com.gallavik.ynt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.gallavik.ynt.adapter.NearbyAdapter;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Nearby places with distance and call, and the chart of the fetched forecast (home button 3). */
public class ShenghuoTest extends AppTest {

	@Test
	public void placesByDistanceWithCallAndTheForecastChart() {
		android.content.Intent start = GongQiuTest.fromHome(this, R.id.button3);
		prefs().saveToSp("latitude", "31.862");
		prefs().saveToSp("longitude", "117.255");
		prefs().saveToSp("area", "六安");
		ShenghuoMainActivity a = follow(ShenghuoMainActivity.class, start);
		ListView list = a.findViewById(R.id.scr_list);
		ViewGroup chart = a.findViewById(R.id.scr_chart);
		// The chart is added as the only child of scr_chart once it is ready.
		waitUntil("places and chart", () -> list.getAdapter() != null && chart.getChildCount() == 1);

		// Each row is chosen for one case: 0 is within metres, 1 is over a kilometre, 3 has two
		// numbers and 4 has none.
		View near = row(list, 0), km = row(list, 1), two = row(list, 3), none = row(list, 4);
		assertEquals("合肥农资超市", text(near, R.id.username));
		// Under a kilometre the distance is in 米 and may carry decimals. Row 1 shows the switch to
		// 千米 with one decimal.
		assertTrue(text(near, R.id.juli), text(near, R.id.juli).matches("111(\\.\\d+)?米"));
		assertEquals("6.3千米", text(km, R.id.juli));
		assertEquals("电话：0551-62000001", text(near, R.id.phone_number));
		near.findViewById(R.id.dail).performClick();
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否拨打电话:0551-62000001", shadowOf(call).getMessage().toString());
		call.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dial intent is started from work posted to the main looper, so the looper is idled
		// before the intent is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("tel:0551-62000001", nextStarted(a).getData().toString());
		assertEquals("电话：0551-66000003", text(two, R.id.phone_number));
		two.findViewById(R.id.dail).performClick();
		// A place with two numbers opens a list dialog of two items instead of a confirm message.
		assertEquals(2, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
		assertNotSame(call, ShadowAlertDialog.getLatestAlertDialog());

		call = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("电话", text(none, R.id.phone_number));
		assertEquals(Color.GRAY, ((TextView) none.findViewById(R.id.phone_number)).getCurrentTextColor());
		assertTrue(GongQiuTest.sameArt(none.findViewById(R.id.img_call), R.drawable.not_call));
		none.findViewById(R.id.dail).performClick();
		// A place with no number shows grey text and the not_call icon, and tapping it opens no
		// dialog, so the latest dialog is still the previous one.
		assertSame(call, ShadowAlertDialog.getLatestAlertDialog());

		// 六安: lows 21..24, highs 27..33; stored for the chart, which spans lowest-2 .. highest+3
		assertEquals("31.0", a.getSharedPreferences("0", 0).getString("Tmax1", null));
		XYMultipleSeriesRenderer r = ((GraphicalView) chart.getChildAt(0)).getRenderer();
		// Lowest low 21 minus 2 gives 19, and highest high 33 plus 3 gives 36.
		assertEquals(19, r.getYAxisMin(), 0);
		assertEquals(36, r.getYAxisMax(), 0);
		// Series 1 at index 3 must hold 21, the lowest low.
		assertEquals(21, ((GraphicalView) chart.getChildAt(0)).getDataset().getSeriesAt(1).getY(3), 0);
	}

	@Test
	public void tenPlacesGetAFooterAndEachRowItsOwnPlace() {
		List<PoiInfo> places = new ArrayList<PoiInfo>();
		for (int i = 0; i < 10; i++) {
			places.add(new PoiInfo());
		}
		NearbyAdapter adapter = new NearbyAdapter(context, places, "117.255", "31.862");
		// Ten places give eleven rows, the last being the footer, while positions 0 to 9 still
		// return their own place.
		assertEquals(11, adapter.getCount());
		assertSame(places.get(9), adapter.getItem(9));
	}

	private static View row(ListView list, int i) {
		// Each call inflates a fresh row with no convertView, so the rows checked never share a
		// recycled view.
		return list.getAdapter().getView(i, null, list);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
