/*
 * Holds static settings shared across the app. ROOT_URL is computed from GetHost when the class
 * loads, so a later host change is not picked up unless the field is reassigned.
 */
package com.gallavik.ynt.widget;

import com.gallavik.nxtapp.setting.GetHost;

/**
 * App-wide constants and flags.
 */
public class Constans {
	/** Base of the content server's interfaces; ends with "/". */
	public static String ROOT_URL = GetHost.getHost() + "/meilisannong/server/";
	/** Whether the news lists still offer "load more"; cleared when a page comes back empty. */
	public static boolean moreFlag = true;
	/**
	 * A mutable flag that starts false; nothing shown here sets it.
	 */
	public static boolean TABLE_EXSIT = false;
}
