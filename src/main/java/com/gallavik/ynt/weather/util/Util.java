package com.gallavik.ynt.weather.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Weather preferences (one file per name) and number helpers of the chart.
 */
public class Util {
	private final SharedPreferences sp;

	public Util(Context context, String prefsName) {
		sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	public String getFromSp(String key, String def) {
		return sp.getString(key, def);
	}

	public void saveToSp(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	/** The largest value; 0 for an empty array. */
	public static double findMax(double[] values) {
		if (values == null || values.length == 0) return 0;
		double max = values[0];
		for (double v : values) if (v > max) max = v;
		return max;
	}

	/** The smallest value; 0 for an empty array. */
	public static double findMin(double[] values) {
		if (values == null || values.length == 0) return 0;
		double min = values[0];
		for (double v : values) if (v < min) min = v;
		return min;
	}
}
