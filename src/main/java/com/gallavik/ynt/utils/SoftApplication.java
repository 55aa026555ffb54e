/*
 * The application subclass of the chat XmppApplication keeps a list of registered activities.
 * Every registration first drops the ones already finishing, so the list holds live screens plus
 * the new one.
 */
package com.gallavik.ynt.utils;

import android.app.Activity;

import com.gallavik.chat.service.XmppApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The application (named in the manifest). Keeps the screens that registered themselves.
 */
public class SoftApplication extends XmppApplication {
	private final List<Activity> activityList = new ArrayList<Activity>();

	/** Registers a screen; finished ones are dropped on the way. */
	public void addActivity(Activity activity) {
		// The iterator's remove is needed because removing through the list inside a for-each
		// would throw ConcurrentModificationException.
		for (Iterator<Activity> it = activityList.iterator(); it.hasNext();) {
			if (it.next().isFinishing()) it.remove();
		}
		// The contains check stops a screen that registers twice from being listed twice; the list
		// has no locking, so all calls must come from one thread.
		if (!activityList.contains(activity)) activityList.add(activity);
	}
}
