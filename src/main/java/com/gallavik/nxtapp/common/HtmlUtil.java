/*
 * Runs a GET through NxtRestClient.httpConnString on a separate thread and blocks the caller for
 * at most 15 s waiting for it. Any failure, a null body or a timeout gives "". An interrupt during
 * the wait restores the interrupt flag and returns "" unless the request has already finished.
 */
package com.gallavik.nxtapp.common;

import com.gallavik.nxtapp.http.NxtRestClient;

/**
 * Fetches a page's HTML. Safe on the UI thread: the request runs on a worker thread that is
 * joined (at most TIMEOUT ms). Never returns null; "" on any failure.
 */
public class HtmlUtil {
	private static final String TAG = "HtmlUtil";
	private static final long TIMEOUT = 15000;

	public static String getHtmlString(final String url) {
		if (url == null || url.length() == 0) return "";
		// A one-element array lets the anonymous Runnable write the result that the waiting thread
		// reads.
		final String[] result = { "" };
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String s = NxtRestClient.httpConnString(url, "GET", null);
					if (s != null) result[0] = s;
				} catch (Throwable e) {
					LogUtil.LogE(TAG, "getHtmlString " + url + ": " + e);
				}
			}
		}, "HtmlUtil");
		t.start();
		try {
			t.join(TIMEOUT);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		// A thread that is still running after the join counts as a timeout.
		return t.isAlive() ? "" : result[0];
	}
}
