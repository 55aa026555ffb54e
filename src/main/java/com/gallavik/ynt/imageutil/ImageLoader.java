/*
 * Returns one loader for the whole app: getInstance creates it lazily under the class lock. The
 * context argument is never used, so every caller shares the same instance.
 */
package com.gallavik.ynt.imageutil;

import android.content.Context;

/**
 * The app's image loader; the same as nxtapp.imageutils.ImageLoader (shared memory cache).
 */
public class ImageLoader extends com.gallavik.nxtapp.imageutils.ImageLoader {

	private static ImageLoader instance;

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}
}
