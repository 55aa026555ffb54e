/*
 * Loads images for views. loadDrawable first checks the shared cache of soft references and
 * returns a drawable at once on a hit. On a miss it returns null and queues a download on a pool
 * of three threads. A decoded bitmap is cached and handed to the callback on the main looper; a
 * failed download calls nothing. The cache and the pool are static, so every loader instance
 * shares them.
 */
package com.gallavik.ynt.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.gallavik.nxtapp.common.LogUtil;
import com.gallavik.nxtapp.http.NxtRestClient;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images off the main thread with a memory cache shared by all loaders.
 * loadDrawable answers a cached image at once; otherwise it loads it and calls back on the main
 * thread (only when the image loaded).
 */
public class AsyncImageLoader2 {
	private static final String TAG = "AsyncImageLoader2";
	/**
	 * Soft references let the runtime reclaim bitmaps when memory is short; a reclaimed entry
	 * reads as a miss and is fetched again.
	 */
	private static final Map<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * At most three downloads run at once; further requests wait in the pool's queue.
	 */
	private static final ExecutorService pool = Executors.newFixedThreadPool(3);

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	public AsyncImageLoader2() {
	}

	public Drawable loadDrawable(final String imageUrl, ImageView imageView, final ImageCallback callback) {
		// A null or blank URL returns null and never calls the callback.
		if (imageUrl == null || imageUrl.trim().length() == 0) return null;
		Bitmap cached = getCached(imageUrl);
		if (cached != null) return new BitmapDrawable(null, cached);
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = loadBitmap(imageUrl);
				if (bmp == null) return;
				// Locked because several pool threads and the main thread use the map.
				synchronized (cache) {
					cache.put(imageUrl, new SoftReference<Bitmap>(bmp));
				}
				// Posted to the main thread so the callback can update views.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) callback.imageLoaded(new BitmapDrawable(null, bmp), imageUrl);
					}
				});
			}
		});
		// A null return means the result will come through the callback; the imageView argument is
		// not used.
		return null;
	}

	private static Bitmap getCached(String url) {
		synchronized (cache) {
			SoftReference<Bitmap> ref = cache.get(url);
			return ref == null ? null : ref.get();
		}
	}

	/** The decoded image at url (relative ones are on the content server), or null. */
	public static Bitmap loadBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(NxtRestClient.getAbsoluteUrl(url)).openConnection();
			conn.setConnectTimeout(NxtRestClient.TIMEOUT);
			conn.setReadTimeout(NxtRestClient.TIMEOUT);
			// Status 400 and above returns null, so an error page is never decoded as an image.
			if (conn.getResponseCode() >= 400) return null;
			InputStream in = conn.getInputStream();
			try {
				// decodeStream returns null for data that is not an image, which callers see the
				// same as a failed load.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			LogUtil.LogE(TAG, "load " + url + ": " + e);
			return null;
		} finally {
			// The connection is closed in every case, including the early null return.
			if (conn != null) conn.disconnect();
		}
	}
}
