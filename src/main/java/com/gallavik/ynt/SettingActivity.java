/*
 * Binds the settings controls straight to preferences through Util, with no save step. The sound
 * checkbox and the text-size radio group are set from stored values in onCreate and write back on
 * every change. The text size is stored as an index into SIZES, so the order of that array fixes
 * what each stored digit means. The binding row opens BangDingSettingActivity.
 */
package com.gallavik.ynt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gallavik.ynt.utils.Util;

/**
 * Settings (from More): binding management, the new-message sound (pref isSound, read by
 * MessageListener) and the article text size (pref textsize "0" large, "1" normal, "2" small, read
 * by NJLDetails).
 */
public class SettingActivity extends Activity implements View.OnClickListener {
	/**
	 * The index in this array is the stored textsize value: 0 shell_text_big, 1 shell_text_mid, 2
	 * shell_text_small.
	 */
	private static final int[] SIZES = { R.id.shell_text_big, R.id.shell_text_mid, R.id.shell_text_small };
	private Util util;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shell_setting);
		util = new Util(this);
		((TextView) findViewById(R.id.shell_title)).setText(R.string.shell_setting);
		findViewById(R.id.shell_back).setOnClickListener(this);
		findViewById(R.id.shell_bangding).setOnClickListener(this);
		CheckBox sound = (CheckBox) findViewById(R.id.shell_sound);
		// With the default "true", sound is on until the user unchecks it; any other stored string
		// reads as off.
		sound.setChecked("true".equals(util.getFromSp("isSound", "true")));
		sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				util.saveToSp("isSound", String.valueOf(checked));
			}
		});
		RadioGroup size = (RadioGroup) findViewById(R.id.shell_textsize);
		// Index 1, the middle size, is used when the stored value is missing, unparsable or out of
		// range.
		int current = 1;
		try {
			current = Integer.parseInt(util.getFromSp("textsize", "1"));
		} catch (NumberFormatException e) {
			// keep normal
		}
		// Example: a stored "5" fails the range test and checks SIZES[1]; a stored "2" checks
		// shell_text_small.
		size.check(SIZES[current >= 0 && current < SIZES.length ? current : 1]);
		// The listener is attached after the initial check() so that restoring the stored value
		// does not save it again.
		size.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked id is mapped back to its index. An id not in SIZES, such as -1 when
				// the group is cleared, saves nothing.
				for (int i = 0; i < SIZES.length; i++) {
					if (SIZES[i] == checkedId) {
						util.saveToSp("textsize", String.valueOf(i));
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.shell_bangding) {
			startActivity(new Intent(this, BangDingSettingActivity.class));
		} else {
			finish();
		}
	}
}
