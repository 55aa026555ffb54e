/*
 * Lists an article's comments. onCreate reads the title and vid extras and binds a row adapter to
 * the rows list. onResume fetches listUrl(vid) through MyTask every time the screen resumes. The
 * callback clears rows and adds one row per list_data item, with the content as the main text and
 * critics plus time as the second line. It then updates the empty view and notifies the adapter,
 * which is enough because the same rows object backs the adapter.
 */
package com.gallavik.ynt.gongqiu;

import android.app.Activity;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.gallavik.nxtapp.setting.GetHost;
import com.gallavik.ynt.R;
import com.gallavik.ynt.ScreenKit;
import com.gallavik.ynt.asytask.MyTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Comments of an article (NJLDetails; extras vid, title): article_interface/pinglunlist
 * {"recnums","list_data":[{"content","critics","time"}]}. Reloaded whenever the screen shows, so a
 * comment just posted from NJLDetails appears.
 */
public class ZhuanfaActivity extends Activity {
	private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private ListView list;
	private String vid;

	static String listUrl(String vid) {
		// A missing vid becomes an empty itemid; encoding keeps characters such as & or spaces
		// from breaking the query.
		String id = vid == null ? "" : vid;
		try {
			id = URLEncoder.encode(id, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			// UTF-8 always exists
		}
		return GetHost.getHost() + "/meilisannong/server/index.php/article_interface/pinglunlist?itemid=" + id;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("title");
		ScreenKit.setUp(this, R.layout.screens_list, title == null ? getString(R.string.screens_title_comment) : title);
		vid = getIntent().getStringExtra("vid");
		list = (ListView) findViewById(R.id.scr_list);
		list.setAdapter(ScreenKit.rows(this, rows));
	}

	@Override
	protected void onResume() {
		super.onResume();
		ScreenKit.loading(this, true);
		new MyTask(this, new MyTask.BackUI() {
			@Override
			public void back(String result) {
				ScreenKit.loading(ZhuanfaActivity.this, false);
				// Cleared before parsing, so a failed or unreadable answer leaves an empty list
				// instead of the previous rows.
				rows.clear();
				if (result != null) {
					try {
						JSONArray arr = new JSONObject(result).optJSONArray("list_data");
						// A missing list_data array gives no rows. optString returns "" for
						// missing fields, but an item that is not an object ends the loop through
						// the catch, keeping the rows added so far.
						for (int i = 0; arr != null && i < arr.length(); i++) {
							JSONObject o = arr.getJSONObject(i);
							rows.add(ScreenKit.row(o.optString("content"),
									o.optString("critics") + "  " + o.optString("time")));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				ScreenKit.empty(ZhuanfaActivity.this, rows.isEmpty());
				((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
			}
		}).execute(listUrl(vid));
	}
}
