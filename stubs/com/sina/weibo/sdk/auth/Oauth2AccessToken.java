// Stand-in for the Weibo SDK (com.sina.weibo.sdk; this device has no Weibo app): an access token read from an authorization result.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
	private String uid = "", token = "";
	private long expiresTime;

	public static Oauth2AccessToken parseAccessToken(Bundle b) {
		Oauth2AccessToken t = new Oauth2AccessToken();
		if (b == null) return t;
		t.uid = b.getString("uid", "");
		t.token = b.getString("access_token", "");
		try {
			t.expiresTime = System.currentTimeMillis() + Long.parseLong(b.getString("expires_in", "0")) * 1000L;
		} catch (NumberFormatException e) {
			t.expiresTime = 0;
		}
		return t;
	}

	public boolean isSessionValid() {
		return token.length() > 0 && expiresTime > System.currentTimeMillis();
	}

	public String getUid() {
		return uid;
	}

	public String getToken() {
		return token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}
}
