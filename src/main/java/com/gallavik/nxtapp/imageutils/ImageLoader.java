package com.gallavik.nxtapp.imageutils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.gallavik.ynt.utils.AsyncImageLoader2;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows pictures in views, loaded and cached by AsyncImageLoader2: a cached picture at once, else
 * the default picture (if any) until it has loaded. A view that was given another URL meanwhile
 * keeps the newer one. Null, blank or bad URLs leave the default picture.
 */
public class ImageLoader {

	private static ImageLoader instance;
	private final AsyncImageLoader2 loader = new AsyncImageLoader2();
	/** The URL each view shows last. */
	private final Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	protected ImageLoader() {
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public void displayImage(String url, ImageView iv) {
		displayImage(url, iv, 0);
	}

	public void displayImage(String url, final ImageView iv, int defaultResId) {
		if (iv == null) {
			return;
		}
		views.put(iv, url == null ? "" : url);
		if (defaultResId != 0) {
			iv.setImageResource(defaultResId);
		}
		Drawable cached = loader.loadDrawable(url, iv, new AsyncImageLoader2.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				if (imageUrl.equals(views.get(iv))) {
					iv.setImageDrawable(imageDrawable);
				}
			}
		});
		if (cached != null) {
			iv.setImageDrawable(cached);
		}
	}
}
