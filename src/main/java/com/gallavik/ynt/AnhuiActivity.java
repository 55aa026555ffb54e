package com.gallavik.ynt;

import android.app.Activity;
import android.os.Bundle;

/** Flavour start screen (IntentActivityUtil): a plain screen titled by the "titlename" extra. */
public class AnhuiActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("titlename");
		ScreenKit.setUp(this, R.layout.screens_plain, title == null ? "" : title);
	}
}
