package com.gallavik.ynt;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * Account activation notice, opened when a user whose status is not "1" tries to comment.
 */
public class JiHuoActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shell_jihuo);
		((TextView) findViewById(R.id.shell_title)).setText(R.string.shell_jihuo);
		findViewById(R.id.shell_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
