// Stand-in for the app's Volley image wrapper (com.android.volley.mytools): shows the default image,
// then loads the URL's bitmap on a worker thread, scaled to fit maxWidth x maxHeight, and sets it on
// the main looper if the view still waits for that URL.
package com.android.volley.mytools;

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

public class VolleyImageLoader {
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(40);
	private final Handler main = new Handler(Looper.getMainLooper());

	public VolleyImageLoader(Context context) {
	}

	public void showImage(final ImageView iv, final String url, final int maxWidth, final int maxHeight,
			int defaultResId) {
		iv.setImageResource(defaultResId);
		iv.setTag(url);
		if (url == null || url.length() == 0) return;
		Bitmap cached = CACHE.get(url);
		if (cached != null) {
			iv.setImageBitmap(cached);
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				final Bitmap bmp = load(url, maxWidth, maxHeight);
				if (bmp == null) return;
				CACHE.put(url, bmp);
				main.post(new Runnable() {
					public void run() {
						if (url.equals(iv.getTag())) iv.setImageBitmap(bmp);
					}
				});
			}
		}).start();
	}

	private static Bitmap load(String url, int maxW, int maxH) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(10000);
			c.setReadTimeout(15000);
			if (c.getResponseCode() != 200) return null;
			InputStream in = c.getInputStream();
			Bitmap b = BitmapFactory.decodeStream(in);
			in.close();
			if (b == null || maxW <= 0 || maxH <= 0 || (b.getWidth() <= maxW && b.getHeight() <= maxH)) return b;
			float f = Math.min((float) maxW / b.getWidth(), (float) maxH / b.getHeight());
			return Bitmap.createScaledBitmap(b, Math.max(1, (int) (b.getWidth() * f)),
					Math.max(1, (int) (b.getHeight() * f)), true);
		} catch (Exception e) {
			return null;
		}
	}
}
