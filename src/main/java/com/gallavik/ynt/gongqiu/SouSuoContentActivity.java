/*
 * Shows search results. onCreate titles the screen with keyword, or a default title when keyword
 * is null or empty, wraps dydatas_result in a new adapter and publishes it statically. onDestroy
 * clears the static field only while it still points at this screen's adapter. That way an older
 * instance being destroyed cannot wipe the adapter of a newer one.
 */
package com.gallavik.ynt.gongqiu;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.gallavik.ynt.R;
import com.gallavik.ynt.ScreenKit;
import com.gallavik.ynt.entity.DynamicMsgListContent;
import com.gallavik.ynt.fragment.WeiBoFragment.MessagePublicAdapter;

import java.util.List;

/**
 * Search results for keyword: lists dydatas_result. messagePublicAdapter is non-null only while
 * the screen exists (WeiBoPingLunActivity refreshes the results only then).
 */
public class SouSuoContentActivity extends Activity {
	public static MessagePublicAdapter messagePublicAdapter;
	public static String keyword;
	public static List<DynamicMsgListContent> dydatas_result;
	private MessagePublicAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenKit.setUp(this, R.layout.screens_list,
				keyword == null || keyword.length() == 0 ? getString(R.string.screens_title_search) : keyword);
		// dydatas_result may be null here; the adapter then reports zero rows.
		adapter = new MessagePublicAdapter(dydatas_result);
		messagePublicAdapter = adapter;
		((ListView) findViewById(R.id.scr_list)).setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (messagePublicAdapter == adapter) {
			messagePublicAdapter = null;
		}
	}
}
