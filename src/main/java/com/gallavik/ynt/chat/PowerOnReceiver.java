/*
 * On the received broadcast, sets auto-start to "true" and, if a uid is stored, starts the
 * auto-start service by its action name.
 */
package com.gallavik.ynt.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gallavik.ynt.utils.Util;

public class PowerOnReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Util util = new Util(context);
		// With this "true", MessageListener notifies for server messages even while the app is in
		// the foreground.
		util.saveToSp("isAutoStart", "true");
		String uid = util.getFromSp("uid", "");
		if (uid != null && !"".equals(uid)) {
			Intent i = new Intent("com.gallavik.ynt.chat.AutoStartService");
			i.setPackage(context.getPackageName()); // hosts on API 21+ refuse a service intent without a package
	        context.startService(i);
		}
	}

}
