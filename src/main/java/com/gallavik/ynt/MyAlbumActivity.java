package com.gallavik.ynt;

import android.app.Activity;
import android.os.Bundle;

/** My album (More): a plain screen with its title. */
public class MyAlbumActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenKit.setUp(this, R.layout.screens_plain, getString(R.string.screens_title_album));
	}
}
