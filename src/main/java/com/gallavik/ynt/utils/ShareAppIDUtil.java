/*
 * Holds the settings the share SDKs need: a Weibo callback address built on the default host, the
 * Weibo permission scope list, and the one WeChat app id, which getWXAppKEY returns whatever name
 * it is given.
 */
package com.gallavik.ynt.utils;

/**
 * Share SDK settings. The WeChat app id must equal R.string.wx_key.
 */
public class ShareAppIDUtil {
	/**
	 * Fixed once when the class loads from DEFAULT_HOST; unlike ROOT_URL elsewhere, it does not go
	 * through getHost().
	 */
	public static final String WBURL = com.gallavik.nxtapp.setting.GetHost.DEFAULT_HOST + "/weibo/callback";
	public static final String WBSCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog,invitation_write";
	/** WeChat app id of the ynt flavour (the only one built here). */
	public static final String WX_APP_ID_YNT = "wx0000000000000000";

	/**
	 * The argument is never read, so any name, null included, gives WX_APP_ID_YNT.
	 */
	public static String getWXAppKEY(String appname) {
		// every flavour name maps to the one flavour this build has
		return WX_APP_ID_YNT;
	}
}
