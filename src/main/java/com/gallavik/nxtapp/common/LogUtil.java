/*
 * Static wrappers over android.util.Log and System.out that log only while DEBUG is true.
 * String.valueOf turns a null tag or message into "null", so nothing throws on null. DEBUG is
 * public and mutable, so any code can switch logging off.
 */
package com.gallavik.nxtapp.common;

import android.util.Log;

/**
 * Log wrapper; every method accepts null messages.
 */
public class LogUtil {
	public static boolean DEBUG = true;

	public static void LogD(String tag, String msg) {
		if (DEBUG) Log.d(String.valueOf(tag), String.valueOf(msg));
	}

	public static void LogE(String tag, String msg) {
		if (DEBUG) Log.e(String.valueOf(tag), String.valueOf(msg));
	}

	public static void LogI(String tag, String msg) {
		if (DEBUG) Log.i(String.valueOf(tag), String.valueOf(msg));
	}

	public static void syso(Object msg) {
		if (DEBUG) System.out.println(msg);
	}
}
