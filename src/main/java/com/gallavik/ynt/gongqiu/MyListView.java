/*
 * Makes the shared pull-to-refresh list available under this package so layouts can name it; both
 * constructors just pass through to the parent.
 */
package com.gallavik.ynt.gongqiu;

import android.content.Context;
import android.util.AttributeSet;

/**
 * List used in XML (listView_all): the pull-to-refresh list of nxtapp.listview, whose own header
 * is its first row.
 */
public class MyListView extends com.gallavik.nxtapp.listview.MyListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
