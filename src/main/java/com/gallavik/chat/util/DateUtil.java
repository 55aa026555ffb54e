/*
 * Formats the current time with Locale.US so the digits stay ASCII; each call makes a new
 * SimpleDateFormat, so no formatter is shared between threads.
 */
package com.gallavik.chat.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/** 当前时间，格式 yyyy-MM-dd HH:mm */
	public static String now_yyyy_MM_dd_HH_mm() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
	}
}
