package com.gallavik.ynt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * Account activation notice, opened when a user whose status is not "1" tries to comment.
 * Extras: sort ("1"), and jihuo ("xinwen", from an article) or "" ("dongtai", from a post).
 */
public class JiHuoActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shell_jihuo);
		((TextView) findViewById(R.id.shell_title)).setText(R.string.shell_jihuo);
		findViewById(R.id.shell_back).setOnClickListener(this);
		Intent intent = getIntent();
		String from = intent.getStringExtra("jihuo");
		if (from == null) {
			from = intent.getStringExtra("");
		}
		String what = "xinwen".equals(from) ? "资讯评论" : "dongtai".equals(from) ? "动态评论" : "";
		((TextView) findViewById(R.id.shell_jihuo_from)).setText(what.length() > 0 ? "来自：" + what : "");
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
