/*
 * Makes the shared pull-down container available under this package for layouts; both constructors
 * just forward to the parent and add no behaviour.
 */
package com.gallavik.ynt.listview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's pull-down list container; the same as nxtapp.listview.PullDownListView (its nested
 * OnRefreshListioner is inherited).
 */
public class PullDownListView extends com.gallavik.nxtapp.listview.PullDownListView {

	public PullDownListView(Context context) {
		super(context);
	}

	public PullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
