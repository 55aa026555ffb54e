package com.gallavik.nxtapp.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Container for XML: holds mListView, a pull-to-refresh list (one header row) with a load-more
 * footer row. Pulling down calls onRefresh; a click on the footer, or a scroll that rests on the
 * last row while more is on, calls onLoadMore.
 */
public class PullDownListView extends LinearLayout implements MyListView.OnRefreshListener {

	public interface OnRefreshListioner {
		void onRefresh();

		void onLoadMore();
	}

	public ListView mListView;
	private MyListView list;
	private LinearLayout footContent;
	private TextView footTip;
	private ProgressBar footBar;
	private OnRefreshListioner listener;
	private boolean more;
	private boolean loading;

	public PullDownListView(Context context) {
		this(context, null);
	}

	public PullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		list = new MyListView(context, new MyListView.MyScrollListener() {
			@Override
			public void back() {
				if (list.getLastVisiblePosition() == list.getCount() - 1) {
					loadMore();
				}
			}
		});
		list.setonRefreshListener(this);
		LinearLayout footer = new LinearLayout(context);
		footContent = new LinearLayout(context);
		footContent.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		footContent.setPadding(0, pad, 0, pad);
		footBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footTip = new TextView(context);
		footContent.addView(footBar);
		footContent.addView(footTip);
		footContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		footer.addView(footContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		list.addFooterView(footer, null, false);
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mListView = list;
		setMore(false);
	}

	public void setRefreshListioner(OnRefreshListioner l) {
		listener = l;
	}

	/** Shows or hides the load-more footer. */
	public void setMore(boolean more) {
		this.more = more;
		footContent.setVisibility(more ? View.VISIBLE : View.GONE);
		showFooter();
	}

	/** Closes the refresh header; a load that never completed is given up too. */
	public void onRefreshComplete() {
		list.onRefreshComplete();
		onLoadMoreComplete();
	}

	public void onLoadMoreComplete() {
		loading = false;
		showFooter();
	}

	@Override
	public void onRefresh() {
		if (listener != null) {
			listener.onRefresh();
		} else {
			list.onRefreshComplete();
		}
	}

	private void loadMore() {
		if (!more || loading || listener == null) {
			return;
		}
		loading = true;
		showFooter();
		listener.onLoadMore();
	}

	private void showFooter() {
		footBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		footTip.setText(loading ? "加载中..." : "查看更多");
	}
}
