package com.gallavik.nxtapp.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull-to-refresh ListView. Its first row is its own header: dragging the list down from the top
 * opens it, releasing past its height starts a refresh, onRefreshComplete closes it.
 * The other same-named lists (ynt.listview, ynt.gongqiu) build on this one.
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {

	/** Called when a scroll comes to rest. */
	public interface MyScrollListener {
		void back();
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	private LinearLayout headContent;
	private TextView headTip;
	private ProgressBar headBar;
	private int headHeight;
	private int state = DONE;
	private float startY = -1;
	private OnRefreshListener refreshListener;
	private MyScrollListener myScrollListener;
	private OnScrollListener outerScrollListener;

	public MyListView(Context context) {
		this(context, (AttributeSet) null);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyListView(Context context, MyScrollListener listener) {
		this(context);
		myScrollListener = listener;
	}

	private void init(Context context) {
		headHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		LinearLayout header = new LinearLayout(context);
		headContent = new LinearLayout(context);
		headContent.setGravity(Gravity.CENTER);
		headBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headBar.setVisibility(View.GONE);
		headTip = new TextView(context);
		headTip.setText("下拉刷新");
		headContent.addView(headBar);
		headContent.addView(headTip);
		header.addView(headContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);
		super.setOnScrollListener(this);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/** Ends a refresh and closes the header. */
	public void onRefreshComplete() {
		setState(DONE, 0);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		outerScrollListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (state == REFRESHING) {
				break;
			}
			if (startY < 0 && getFirstVisiblePosition() == 0) {
				startY = ev.getY();
			}
			if (startY >= 0) {
				int pull = (int) ((ev.getY() - startY) / 2);
				if (pull > 0) {
					setState(pull >= headHeight ? RELEASE : PULL, pull);
				} else if (state != DONE) {
					setState(DONE, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			if (state == RELEASE) {
				setState(REFRESHING, headHeight);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				} else {
					onRefreshComplete();
				}
			} else if (state == PULL) {
				setState(DONE, 0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setState(int newState, int height) {
		state = newState;
		headBar.setVisibility(newState == REFRESHING ? View.VISIBLE : View.GONE);
		headTip.setText(newState == RELEASE ? "松开刷新" : newState == REFRESHING ? "正在刷新..." : "下拉刷新");
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headContent.getLayoutParams();
		lp.height = height;
		headContent.setLayoutParams(lp);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (outerScrollListener != null) {
			outerScrollListener.onScrollStateChanged(view, scrollState);
		}
		if (scrollState == SCROLL_STATE_IDLE && myScrollListener != null) {
			myScrollListener.back();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (outerScrollListener != null) {
			outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
