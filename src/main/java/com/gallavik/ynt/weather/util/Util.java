/*
 * Gives the static minimum and maximum of a double array; the constructor takes a context and a
 * preferences name but stores nothing.
 */
package com.gallavik.ynt.weather.util;

import android.content.Context;

/**
 * Number helpers of the temperature chart (made with the name of the chart's preferences).
 */
public class Util {

	public Util(Context context, String prefsName) {
	}

	/** The largest value; 0 for an empty array. */
	public static double findMax(double[] values) {
		// Null is treated like an empty array, and the 0 it returns cannot be told apart from a
		// real maximum of 0.
		if (values == null || values.length == 0) return 0;
		double max = values[0];
		// Comparisons with NaN are false, so NaN entries are skipped, unless values[0] is NaN, in
		// which case it stays the result.
		for (double v : values) if (v > max) max = v;
		return max;
	}

	/** The smallest value; 0 for an empty array. */
	public static double findMin(double[] values) {
		// Null is treated like an empty array, and the 0 it returns cannot be told apart from a
		// real minimum of 0.
		if (values == null || values.length == 0) return 0;
		double min = values[0];
		for (double v : values) if (v < min) min = v;
		return min;
	}
}
