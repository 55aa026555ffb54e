package com.gallavik.ynt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gallavik.ynt.database.SCDButil;
import com.gallavik.ynt.entity.ShouCang;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Favourites (More): the SCDButil rows, newest first; a row opens its article in NJLDetails. */
public class MyFavoriteActivity extends Activity {
	private List<ShouCang> favorites = new ArrayList<ShouCang>();
	private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenKit.setUp(this, R.layout.screens_list, getString(R.string.screens_title_favorite));
		list = (ListView) findViewById(R.id.scr_list);
		list.setAdapter(ScreenKit.rows(this, rows));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ShouCang sc = favorites.get(position);
				Intent intent = new Intent(MyFavoriteActivity.this, NJLDetails.class);
				intent.putExtra("webviewpath", sc.getUrl_str());
				intent.putExtra("title", title(sc));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every return: an article opened from here can be saved again.
		SCDButil db = new SCDButil(this);
		favorites = db.getShouCang(null, null);
		db.close();
		rows.clear();
		for (ShouCang sc : favorites) {
			rows.add(ScreenKit.row(title(sc), sc.getTime()));
		}
		ScreenKit.empty(this, favorites.isEmpty());
		((android.widget.BaseAdapter) list.getAdapter()).notifyDataSetChanged();
	}

	/** The page title, else the title the article was opened with (book_name). */
	private static String title(ShouCang sc) {
		String t = sc.getTitle();
		return t == null || t.length() == 0 ? sc.getBook_name() : t;
	}
}
