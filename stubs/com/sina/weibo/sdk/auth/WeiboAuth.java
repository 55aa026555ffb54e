// Stand-in for the Weibo SDK (com.sina.weibo.sdk; this device has no Weibo app): the app's OAuth settings.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}
}
