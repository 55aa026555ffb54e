/*
 * Scales a bitmap with filtering to the given size; it returns the input unchanged when it is null
 * or either size is zero or negative.
 */
package com.gallavik.ynt.utils;

import android.graphics.Bitmap;

/**
 * Bitmap helpers.
 */
public class ImageTool {
	/** The bitmap scaled to w x h; the bitmap itself when a size is not positive. */
	public static Bitmap getScaleImg(Bitmap bm, int w, int h) {
		if (bm == null || w <= 0 || h <= 0) return bm;
		return Bitmap.createScaledBitmap(bm, w, h, true);
	}
}
