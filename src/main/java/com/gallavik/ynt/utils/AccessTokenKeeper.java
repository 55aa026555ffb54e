/*
 * Saves a Weibo token's uid, access token and expiry time to the weibo_token preferences; it does
 * nothing when the context or the token is null.
 */
package com.gallavik.ynt.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token in its own preferences file.
 */
public class AccessTokenKeeper {
	public static final String PREFS_NAME = "weibo_token";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		if (context == null || token == null) return;
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("uid", token.getUid());
		editor.putString("access_token", token.getToken());
		editor.putLong("expires_in", token.getExpiresTime());
		// commit waits for the write, so the token is on disk once this method returns.
		editor.commit();
	}
}
