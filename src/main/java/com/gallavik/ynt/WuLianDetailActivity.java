/*
 * Fills the fields of screens_wulian from string extras. Most are formatted into labelled string
 * resources; the two that already carry a label are shown as they came. A missing extra shows as
 * empty text, or as a label with an empty value.
 */
package com.gallavik.ynt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/** A sensor module device (ChuanGanActivity row): shows the extras it was given. */
public class WuLianDetailActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenKit.setUp(this, R.layout.screens_wulian, getString(R.string.screens_title_wulian));
		Intent in = getIntent();
		text(R.id.scr_wl_ctname, in.getStringExtra("ctname"));
		text(R.id.scr_wl_id, getString(R.string.screens_wl_id, emptyIfNull(in.getStringExtra("id"))));
		text(R.id.scr_wl_mianji, getString(R.string.screens_wl_mianji, emptyIfNull(in.getStringExtra("mianji"))));
		text(R.id.scr_wl_shuishen, getString(R.string.screens_wl_shuishen, emptyIfNull(in.getStringExtra("shuishen"))));
		text(R.id.scr_wl_shuicao, getString(R.string.screens_wl_shuicao, emptyIfNull(in.getStringExtra("shuicaozhonglei"))));
		text(R.id.scr_wl_yangzhi, getString(R.string.screens_wl_yangzhi, emptyIfNull(in.getStringExtra("yangzhizhonglei"))));
		// These two arrive already labelled ("养殖户：…", "手机号：…").
		text(R.id.scr_wl_yangzhihu, in.getStringExtra("yangzhihu"));
		text(R.id.scr_wl_shoujihao, in.getStringExtra("shoujihao"));
	}

	/**
	 * All text goes through emptyIfNull, so a missing extra clears the field instead of failing.
	 */
	private void text(int id, String s) {
		((TextView) findViewById(id)).setText(emptyIfNull(s));
	}

	/**
	 * Formatting a null through getString would print "null" after the label, which this helper
	 * prevents.
	 */
	private static String emptyIfNull(String s) {
		return s == null ? "" : s;
	}
}
