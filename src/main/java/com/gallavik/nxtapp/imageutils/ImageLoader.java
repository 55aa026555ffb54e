package com.gallavik.nxtapp.imageutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures on worker threads, keeps them in a memory cache and sets them on the UI thread.
 * A view that was given another URL meanwhile keeps the newer one. Null, blank or bad URLs leave
 * the default picture (if any).
 */
public class ImageLoader {

	private static ImageLoader instance;
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, 16 * 1024 * 1024)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return Math.max(1, value.getRowBytes() * value.getHeight());
		}
	};
	private static final ExecutorService pool = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());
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

	public void displayImage(final String url, final ImageView iv, int defaultResId) {
		if (iv == null) {
			return;
		}
		views.put(iv, url == null ? "" : url);
		Bitmap cached = url == null ? null : cache.get(url);
		if (cached != null) {
			iv.setImageBitmap(cached);
			return;
		}
		if (defaultResId != 0) {
			iv.setImageResource(defaultResId);
		}
		if (url == null || url.trim().length() == 0) {
			return;
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = download(url);
				if (bmp == null) {
					return;
				}
				cache.put(url, bmp);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(views.get(iv))) {
							iv.setImageBitmap(bmp);
						}
					}
				});
			}
		});
	}

	/** The URL's picture (http(s) or a local file path), or null. */
	private static Bitmap download(String url) {
		try {
			if (!url.startsWith("http")) {
				return BitmapFactory.decodeFile(url);
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			try {
				if (conn.getResponseCode() != 200) {
					return null;
				}
				InputStream in = conn.getInputStream();
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} finally {
				conn.disconnect();
			}
		} catch (Throwable e) {
			return null;
		}
	}
}
