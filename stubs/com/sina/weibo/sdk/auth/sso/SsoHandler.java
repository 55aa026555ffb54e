// Stand-in for the Weibo SDK (com.sina.weibo.sdk; this device has no Weibo app): single sign-on; with no Weibo app the login is cancelled.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
	public SsoHandler(Activity activity, WeiboAuth auth) {
	}

	/**
	 * This cancels at once, whereas the Weibo SDK falls back to a web login.
	 */
	public void authorize(WeiboAuthListener l) {
		if (l != null) l.onCancel();
	}

	/** No Weibo app ever answers, so a result reaching here is a cancelled login. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
