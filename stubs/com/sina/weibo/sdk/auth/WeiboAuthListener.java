// Stand-in for the Weibo SDK (com.sina.weibo.sdk; this device has no Weibo app): outcome of an authorization.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onCancel();

	void onWeiboException(WeiboException e);
}
