/*
 * Opens a plain market-prices screen titled from resources through ScreenKit.setUp, whose back
 * button closes it.
 */
package com.gallavik.ynt;

import android.app.Activity;
import android.os.Bundle;

/** Market prices (HomeFragment2 button7, extra id=3): a plain screen with its title. */
public class ShiChangJiaGeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenKit.setUp(this, R.layout.screens_plain, getString(R.string.screens_title_shichang));
	}
}
