/*
 * Logs the stored account in to the chat server when the service is started. It reads the saved
 * name and password through Util and, only when both are non-empty, runs LoginHelper on a
 * background thread named after the service, logging just the outcome; otherwise it logs and
 * returns.
 */
package com.gallavik.ynt.chat;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.gallavik.chat.helper.LoginHelper;
import com.gallavik.nxtapp.common.LogUtil;
import com.gallavik.ynt.utils.Util;

/**
 * Started after boot (PowerOnReceiver): logs the saved account in to the chat server.
 */
public class AutoStartService extends Service {
	private static final String TAG = "AutoStartService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Util util = new Util(this);
		final String name = util.getFromSp("name", "");
		final String password = util.getFromSp("password", "");
		if (name != null && name.length() > 0 && password != null && password.length() > 0) {
			// Login runs on its own thread because onStartCommand is called on the main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean ok = new LoginHelper(AutoStartService.this).loginChatService(name, password);
					LogUtil.LogI(TAG, "auto login " + name + ": " + ok);
				}
			}, TAG).start();
		} else {
			LogUtil.LogI(TAG, "no saved account");
		}
		// START_STICKY asks Android to recreate the service after it is killed.
		return START_STICKY;
	}
}
