/*
 * Runs one GET through JsonPaser.getCOONJsonString on the AsyncTask worker thread. The result goes
 * to the BackUI callback in onPostExecute, on the UI thread. Only the first URL is used. A missing
 * URL, or no active network, returns null without making a request.
 */
package com.gallavik.ynt.asytask;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;

import com.gallavik.nxtapp.json.JsonPaser;

/**
 * GETs one URL on a worker thread and hands the body to BackUI.back on the UI thread;
 * null when there is no network, the request fails or the body is empty.
 */
public class MyTask extends AsyncTask<String, Void, String> {
	public interface BackUI {
		void back(String result);
	}

	private final Context context;
	private final BackUI backUI;

	public MyTask(Context context, BackUI backUI) {
		this.context = context;
		this.backUI = backUI;
	}

	@Override
	protected String doInBackground(String... params) {
		// The URL and network checks run before the request, so with no network the callback gets
		// null at once.
		if (params == null || params.length == 0 || params[0] == null || !hasNetwork()) return null;
		return JsonPaser.getCOONJsonString(params[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		// A null BackUI is allowed; the request then runs and its result is dropped.
		if (backUI != null) backUI.back(result);
	}

	private boolean hasNetwork() {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// A missing ConnectivityManager counts as connected, so the request is still tried.
			return cm == null || cm.getActiveNetworkInfo() != null;
		} catch (Exception e) {
			// no permission to ask: just try
			return true;
		}
	}
}
