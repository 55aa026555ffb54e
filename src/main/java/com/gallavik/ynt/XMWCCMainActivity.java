package com.gallavik.ynt;

import android.app.Activity;
import android.os.Bundle;

/** Flavour start screen (IntentActivityUtil): a plain screen titled by the "titlename" extra. */
public class XMWCCMainActivity extends Activity {
	/** Update check addresses handed over by IntentActivityUtil. */
	String updateurl;
	String versionplist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("titlename");
		updateurl = getIntent().getStringExtra("updateurl");
		versionplist = getIntent().getStringExtra("versionplist");
		ScreenKit.setUp(this, R.layout.screens_plain, title == null ? "" : title);
	}
}
