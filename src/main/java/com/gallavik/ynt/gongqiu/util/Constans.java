/*
 * Builds content-server addresses from GetHost.getHost() once, when the class loads; getHeadUri
 * turns a stored avatar path into a full URL.
 */
package com.gallavik.ynt.gongqiu.util;

import com.gallavik.nxtapp.setting.GetHost;

/**
 * Content server addresses of pictures, comments and name cards.
 */
public class Constans {
	/** Prefix of uploaded pictures and avatars. */
	public static String DOWNLOAD_IMAGE = GetHost.getHost() + "/upload/";
	/** Article comment (GET: siteid, itemid, userid, content, critics). */
	public static String PINGLUN_POST_URL = GetHost.getHost() + "/meilisannong/server/index.php/article_interface/pinglun";
	/** Person lookup page named in name-card QR codes (with ?number=). */
	public static String find_url = GetHost.getHost() + "/app/find";

	/** The full avatar URL: absolute ones as they are, others under DOWNLOAD_IMAGE; "" for none. */
	public static String getHeadUri(String upic) {
		if (upic == null || upic.trim().length() == 0) return "";
		if (upic.startsWith("http://") || upic.startsWith("https://")) return upic;
		// Example: "/a/b.jpg" and "a/b.jpg" both become DOWNLOAD_IMAGE + "a/b.jpg"; the leading
		// slash is dropped so it does not double the one at the end of "/upload/".
		return DOWNLOAD_IMAGE + (upic.startsWith("/") ? upic.substring(1) : upic);
	}
}
