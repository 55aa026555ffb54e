/*
 * One helper that returns the context's package name; a null context throws NullPointerException.
 */
package com.gallavik.nxtapp.common;

import android.content.Context;

/**
 * Small context helpers.
 */
public class Util {
	public static String getPackageName(Context context) {
		return context.getPackageName();
	}
}
