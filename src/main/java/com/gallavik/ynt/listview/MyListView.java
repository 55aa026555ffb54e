/*
 * Adds a load-more hook to the shared pull-to-refresh list. After the parent handles a
 * scroll-state change, the registered listener is called each time scrolling stops with the last
 * row visible.
 */
package com.gallavik.ynt.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * The news list: the pull-to-refresh list of nxtapp.listview, plus onLoad when a scroll comes to
 * rest on the last row.
 */
public class MyListView extends com.gallavik.nxtapp.listview.MyListView {

	public interface OnLoadListener {
		void onLoad();
	}

	private OnLoadListener loadListener;

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnLoadListener(OnLoadListener listener) {
		loadListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		// Example: 1 header and no items gives a count of 1, which is not more than the header
		// count, so no load is triggered.
		if (scrollState == SCROLL_STATE_IDLE && loadListener != null && getAdapter() != null
				&& getCount() > getHeaderViewsCount() && getLastVisiblePosition() == getCount() - 1) {
			loadListener.onLoad();
		}
	}
}
