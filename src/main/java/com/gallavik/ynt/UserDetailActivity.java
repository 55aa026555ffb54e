/*
 * Shows one person's profile in shell_person from a Contracts object, picked by which extras
 * arrived. It also exposes the static showPerson and row helpers, which PersonalDetailsActivity
 * reuses with values from preferences. A null Contracts is swapped for a new empty one, so
 * showPerson always has an object to read.
 */
package com.gallavik.ynt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallavik.chat.model.Contracts;
import com.gallavik.nxtapp.json.JsonPaser;
import com.gallavik.ynt.gongqiu.util.Constans;
import com.gallavik.ynt.imageutil.ImageLoader;

/**
 * A person's details: the Contracts of the "findinfo" extra (chat avatar, nearby people), or the
 * "user" JSON when "webopinglun" is set (comment avatar). Also reached by action <pkg>.UserDetail.
 */
public class UserDetailActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shell_person);
		Intent intent = getIntent();
		Contracts c;
		// Any non-null webopinglun value picks the JSON path; its content is never read.
		if (intent.getStringExtra("webopinglun") != null) {
			c = JsonPaser.getObjectDatas(Contracts.class, intent.getStringExtra("user"));
		} else {
			c = (Contracts) intent.getSerializableExtra("findinfo");
		}
		if (c == null) {
			c = new Contracts();
		}
		((TextView) findViewById(R.id.shell_title)).setText(R.string.shell_user_detail);
		findViewById(R.id.shell_back).setOnClickListener(this);
		showPerson(this, c.getUpic(), c.getNick(), c.getUname(), c.getArea());
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	/** Fills the shell_person head, nickname, account and area rows. */
	static void showPerson(Activity a, String upic, String nick, String name, String area) {
		ImageView head = (ImageView) a.findViewById(R.id.shell_head);
		// A null or empty upic shows the default head directly, without going through the image
		// loader.
		if (upic != null && upic.length() > 0) {
			ImageLoader.getInstance(a).displayImage(Constans.getHeadUri(upic), head, R.drawable.contractdefalut);
		} else {
			head.setImageResource(R.drawable.contractdefalut);
		}
		row(a, R.id.shell_nickname, "昵称：", nick);
		row(a, R.id.shell_name, "账号：", name);
		row(a, R.id.shell_area, "地区：", area);
	}

	static void row(Activity a, int id, String label, String value) {
		TextView tv = (TextView) a.findViewById(id);
		// An empty value hides the whole row rather than showing a bare label. For example, area
		// "" hides shell_area, and area "X" shows "地区：X".
		if (value == null || value.length() == 0) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setText(label + value);
			// VISIBLE is set explicitly because an earlier call may have hidden this row, as
			// happens when PersonalDetailsActivity refills on each onResume.
			tv.setVisibility(View.VISIBLE);
		}
	}
}
