/*
 * Shows the static dydatas_result list through the static shared messagePublicAdapter. The list
 * must be set before this screen opens. Because the adapter outlives the activity, other screens
 * can swap its list and notify it while this one is showing.
 */
package com.gallavik.ynt;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.gallavik.ynt.entity.DynamicMsgListContent;
import com.gallavik.ynt.fragment.WeiBoFragment.MessagePublicAdapter;

import java.util.List;

/**
 * A single post view: lists dydatas_result. WeiBoPingLunActivity (weibo2 set) replaces the list
 * and notifies messagePublicAdapter without a null check, so the adapter always exists.
 */
public class WeiBoActivity2 extends Activity {
	public static List<DynamicMsgListContent> dydatas_result;
	/**
	 * It is created once at class load with a null argument, so it exists before any onCreate
	 * runs.
	 */
	public static MessagePublicAdapter messagePublicAdapter = new MessagePublicAdapter(null);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenKit.setUp(this, R.layout.screens_list, getString(R.string.screens_title_weibo));
		// The adapter's list is reassigned on every creation, so it shows the list current at open
		// time.
		messagePublicAdapter.newsInfos_result = dydatas_result;
		((ListView) findViewById(R.id.scr_list)).setAdapter(messagePublicAdapter);
	}
}
