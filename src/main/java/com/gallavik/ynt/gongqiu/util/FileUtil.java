/*
 * Formats the current time as text in a fixed pattern chosen by mode.
 */
package com.gallavik.ynt.gongqiu.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps stored with rows (sortable as text).
 */
public class FileUtil {
	/** mode 0: "yyyy-MM-dd HH:mm:ss"; 1: "yyyy-MM-dd"; others: "yyyyMMddHHmmss". */
	public static String getCurrentTime(int mode) {
		String pattern = mode == 0 ? "yyyy-MM-dd HH:mm:ss" : mode == 1 ? "yyyy-MM-dd" : "yyyyMMddHHmmss";
		// A fixed locale keeps the output the same whatever the device language is.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}
}
