// Stand-in for the Weibo SDK (com.sina.weibo.sdk; this device has no Weibo app): the app's OAuth settings.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
	private final String appKey, redirectUrl, scope;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.scope = scope;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public String getScope() {
		return scope;
	}
}
