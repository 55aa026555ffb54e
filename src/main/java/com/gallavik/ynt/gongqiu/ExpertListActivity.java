/*
 * Shows the expert screen: onCreate only lays out the plain screen template under the expert
 * title, with no list or loading of its own.
 */
package com.gallavik.ynt.gongqiu;

import android.app.Activity;
import android.os.Bundle;

import com.gallavik.ynt.R;
import com.gallavik.ynt.ScreenKit;

/** Experts (HomeFragment2 button4, NJLDetails "PublicActivity" links): a plain screen with its title. */
public class ExpertListActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenKit.setUp(this, R.layout.screens_plain, getString(R.string.screens_title_expert));
	}
}
