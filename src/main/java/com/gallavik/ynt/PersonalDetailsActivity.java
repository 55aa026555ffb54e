/*
 * Shows the signed-in user's own profile in the shared shell_person layout. It reuses
 * UserDetailActivity's static showPerson and row helpers and feeds them values from the
 * preferences instead of a Contracts object. The namecard row is made visible and clickable here
 * and opens NamecardActivity. The back button closes the screen.
 */
package com.gallavik.ynt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.gallavik.ynt.utils.Util;

/** Own profile from prefs (More's head row), with a row to the QR name card. */
public class PersonalDetailsActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView on the next line, or the
		// framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shell_person);
		((android.widget.TextView) findViewById(R.id.shell_title)).setText(R.string.shell_personal);
		findViewById(R.id.shell_back).setOnClickListener(this);
		View namecard = findViewById(R.id.shell_namecard);
		// Setting VISIBLE explicitly means the namecard row shows here whatever state the layout
		// gives it.
		namecard.setVisibility(View.VISIBLE);
		namecard.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reading in onResume rather than onCreate means profile values saved while another screen
		// was on top appear on return. An empty default makes row hide that line instead of
		// showing a bare label.
		Util util = new Util(this);
		UserDetailActivity.showPerson(this, util.getFromSp("userpic", ""), util.getFromSp("nickname", ""),
				util.getFromSp("name", ""), util.getFromSp("area", ""));
		UserDetailActivity.row(this, R.id.shell_gender, "性别：", util.getFromSp("gender", ""));
		UserDetailActivity.row(this, R.id.shell_hy, "行业：", util.getFromSp("hy", ""));
		UserDetailActivity.row(this, R.id.shell_phone, "电话：", util.getFromSp("phone", ""));
	}

	@Override
	public void onClick(View v) {
		// Only the back button and the namecard row have this listener, so the else branch is
		// always the back button.
		if (v.getId() == R.id.shell_namecard) {
			startActivity(new Intent(this, NamecardActivity.class));
		} else {
			finish();
		}
	}
}
