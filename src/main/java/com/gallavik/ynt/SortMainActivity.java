/*
 * Loads the column list from CONST.URL_MAIN_LANMU with MyTask and fills two parallel lists.
 * columns keeps lid, tid and title for the click handler, and rows keeps the display maps the
 * SimpleAdapter reads. Both are appended in the same loop, so list position i always matches
 * columns index i. The adapter is attached empty, and notified once parsing ends.
 */
package com.gallavik.ynt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gallavik.ynt.asytask.MyTask;
import com.gallavik.ynt.widget.CONST;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Columns (HomeFragment2 button2): lists CONST.URL_MAIN_LANMU ([{"lid","tid","title"}]); a column
 * opens TabNewsTopActivity with lid, tid and title.
 */
public class SortMainActivity extends Activity {
	private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	/**
	 * This list must stay index-aligned with rows, because clicks look up their column by list
	 * position.
	 */
	private final List<String[]> columns = new ArrayList<String[]>(); // lid, tid, title

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenKit.setUp(this, R.layout.screens_list, getString(R.string.screens_title_sort));
		final ListView list = (ListView) findViewById(R.id.scr_list);
		// The adapter holds the rows list itself, so rows added later show after
		// notifyDataSetChanged.
		list.setAdapter(ScreenKit.rows(this, rows));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String[] c = columns.get(position);
				Intent intent = new Intent(SortMainActivity.this, TabNewsTopActivity.class);
				intent.putExtra("lid", c[0]);
				intent.putExtra("tid", c[1]);
				intent.putExtra("title", c[2]);
				startActivity(intent);
			}
		});
		ScreenKit.loading(this, true);
		new MyTask(this, new MyTask.BackUI() {
			@Override
			public void back(String result) {
				// The progress bar is hidden before parsing, and the empty view then follows
				// columns.
				ScreenKit.loading(SortMainActivity.this, false);
				parse(result);
				ScreenKit.empty(SortMainActivity.this, columns.isEmpty());
				((android.widget.BaseAdapter) list.getAdapter()).notifyDataSetChanged();
			}
		}).execute(CONST.URL_MAIN_LANMU);
	}

	private void parse(String result) {
		// A null result, which MyTask gives on no network or failure, adds nothing, so the empty
		// view shows.
		if (result == null) {
			return;
		}
		try {
			JSONArray arr = new JSONArray(result);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				String title = o.optString("title");
				// A missing tid becomes "0"; a missing lid or title becomes an empty string
				// through optString.
				columns.add(new String[] { o.optString("lid"), o.optString("tid", "0"), title });
				rows.add(ScreenKit.row(title, null));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
