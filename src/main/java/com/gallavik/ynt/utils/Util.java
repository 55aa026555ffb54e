/*
 * Wraps the private preferences file "ynt_config" with string get and save, and adds static
 * helpers: a short toast, a foreground check over running processes, and a JPEG encoder that
 * lowers quality and then halves the bitmap until its bytes fit under WeChat's thumbnail limit.
 */
package com.gallavik.ynt.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * The app's preferences helper (file "ynt_config", shared with the chat Util) plus small
 * static helpers.
 */
public class Util {
	public static final String PREFS_NAME = "ynt_config";
	/** WeChat refuses thumbnails of 32 KB or more. */
	public static final int WX_THUMB_LIMIT = 32 * 1024;

	protected Context context;
	protected SharedPreferences sp;

	public Util(Context context) {
		this.context = context;
		// Every Util instance opens the same named file, so a value saved through one instance is
		// visible to all others in the process.
		sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public String getFromSp(String key, String def) {
		return sp.getString(key, def);
	}

	public void saveToSp(String key, String value) {
		// commit() writes synchronously, so the caller waits for the disk write; its boolean
		// result is not checked.
		sp.edit().putString(key, value).commit();
	}

	public static void showMsg(Context context, String msg) {
		// A toast must be shown from a thread with a Looper, normally the main thread.
		Toast.makeText(context, msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
	}

	/** True when no process of this package is in the foreground. */
	public static boolean isBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procs = am == null ? null : am.getRunningAppProcesses();
		// With no ActivityManager or no process list, the app counts as being in the background.
		if (procs == null) return true;
		for (ActivityManager.RunningAppProcessInfo p : procs) {
			if (p.processName != null && p.processName.equals(context.getPackageName())) {
				// Only the process whose name equals the package name decides the result; any
				// importance other than IMPORTANCE_FOREGROUND, visible included, counts as
				// background.
				return p.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return true;
	}

	/** The share thumbnail's bytes, as bmpToByteArray1 makes them. */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		return bmpToByteArray1(bmp, needRecycle);
	}

	/**
	 * JPEG bytes for a WeChat thumbnail, below 32 KB (empty for a null bitmap): the quality drops first, then the size
	 * halves until it fits.
	 */
	public static byte[] bmpToByteArray1(Bitmap bmp, boolean needRecycle) {
		if (bmp == null) return new byte[0];
		Bitmap cur = bmp;
		byte[] data = null;
		while (true) {
			// Tries qualities 90, 70, 50, 30 and 10 and stops at the first result under the limit;
			// if none fits, data holds the quality-10 bytes.
			for (int q = 90; q >= 10; q -= 20) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				cur.compress(Bitmap.CompressFormat.JPEG, q, out);
				data = out.toByteArray();
				if (data.length < WX_THUMB_LIMIT) break;
			}
			// Ends when the bytes fit or a side is 8 px or less, so an image that never fits
			// returns its last, still too large, bytes. Example: 1000×800 too large at every
			// quality becomes 500×400, then 250×200, and so on.
			if (data.length < WX_THUMB_LIMIT || cur.getWidth() <= 8 || cur.getHeight() <= 8) break;
			Bitmap smaller = Bitmap.createScaledBitmap(cur, cur.getWidth() / 2, cur.getHeight() / 2, true);
			// Each intermediate scaled bitmap is recycled as soon as it is replaced; the caller's
			// bmp is never recycled in the loop.
			if (cur != bmp) cur.recycle();
			cur = smaller;
		}
		if (cur != bmp) cur.recycle();
		// The caller's bitmap is recycled only on request, after every compression that reads it
		// has finished.
		if (needRecycle) bmp.recycle();
		return data;
	}
}
