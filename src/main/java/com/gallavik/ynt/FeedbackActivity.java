package com.gallavik.ynt;

import android.app.Activity;
import android.os.Bundle;

/** Feedback (More): a plain screen with its title. */
public class FeedbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenKit.setUp(this, R.layout.screens_plain, getString(R.string.screens_title_feedback));
	}
}
