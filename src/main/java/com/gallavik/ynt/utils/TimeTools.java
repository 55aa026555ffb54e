/*
 * Turns the server's date-time texts into epoch milliseconds and turns epoch times back into short
 * labels. getTimestamp tries two patterns in turn, and formatTimeStampString picks a pattern by
 * comparing the year and day of year with now in the default time zone.
 */
package com.gallavik.ynt.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts of the message list.
 */
public class TimeTools {
	/** Epoch ms of "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd HH:mm"); 0 for null or other text. */
	public static long getTimestamp(String time) {
		if (time == null) return 0;
		// The longer pattern must come first, because parse reads only a prefix: with "HH:mm"
		// tried first, "2026-01-02 03:04:59" would parse and silently lose its 59 seconds.
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" };
		for (String p : patterns) {
			try {
				// A new formatter is made on each call because SimpleDateFormat is not
				// thread-safe; parsing is lenient by default, so out-of-range fields such as month
				// 13 roll over instead of failing.
				return new SimpleDateFormat(p, Locale.CHINA).parse(time.trim()).getTime();
			} catch (ParseException e) {
				// try the next form
			}
		}
		return 0;
	}

	/**
	 * "HH:mm" for today, "MM-dd" earlier this year, "yyyy-MM-dd" before; fullFormat adds the
	 * time to dates. "" for 0.
	 */
	public static String formatTimeStampString(Context context, long when, boolean fullFormat) {
		// Zero or negative input, including getTimestamp's 0 for unreadable text, gives an empty
		// label.
		if (when <= 0) return "";
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(when);
		Calendar now = Calendar.getInstance();
		String pattern;
		// Same YEAR and same DAY_OF_YEAR means today; a time from yesterday in the same year takes
		// the next branch and shows as, for example, "03-14".
		if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
				&& then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
			pattern = "HH:mm";
		} else if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
			pattern = fullFormat ? "MM-dd HH:mm" : "MM-dd";
		} else {
			pattern = fullFormat ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(when));
	}
}
