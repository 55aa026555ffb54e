/*
 * Shows a paged, pull-to-refresh list of news items for one id passed in the launching Intent.
 * onCreate builds a base query URL, and addLists posts it through NxtRestClient. The response
 * callback parses either a bare JSON array or a root object into the shared field list, records
 * the total count in maxAount, and then sends mHandler a message whose what code is the load mode.
 * mHandler applies list to datas on the main thread, appending for load-more and replacing for
 * refresh, and isLoad resets list and decides whether more pages exist. Item taps open NJLDetails
 * with the tapped entry's fields.
 */
package com.gallavik.ynt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.gallavik.nxtapp.http.NxtRestClient;
import com.gallavik.nxtapp.json.JsonPaser;
import com.gallavik.ynt.adapter.SortAdpter;
import com.gallavik.ynt.entity.NewsInfo;
import com.gallavik.ynt.entity.NewsRoot;
import com.gallavik.ynt.listview.PullDownListView;

import java.util.ArrayList;
import java.util.List;

public class ZhuanLanActivity extends FragmentActivity implements
		PullDownListView.OnRefreshListioner {
	private String title;
	private String type;
	private String tid;
	private String area;
	private String siteid;

	private ListView mListView;
	private List<NewsInfo> list, datas;
	private TextView textview;
	// 表示第一次加载
	private final int FIRST_DOWNLOAD = 1001;
	// 表示加载更多第一次加载
	private final int MORE_DOWNLOAD = 1002;
	// 表示刷新加载
	private final int REFRESH_DOWNLOAD = 1003;
	// 分页 one page has 10 data;
	private final int len = 10;
	/**
	 * Total record count used by isLoad; it stays 2000 until a response supplies recnums.
	 */
	private int maxAount = 2000;
	private PullDownListView mPullDownView;
	/**
	 * Start offset for the next load-more request; the handler advances it by len after each page.
	 */
	private int beginnum = 1;
	private String lid = null;
	private ImageView btnback;
	private TextView tv_title;
	private RelativeLayout rl;
	private String url_news_list;
	private String myurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xxtzhuanlan);
		Intent intent = getIntent();
		tid = intent.getStringExtra("zlid");
		title = intent.getStringExtra("title");
		type = intent.getStringExtra("type");
		area = intent.getStringExtra("areaid");
		siteid = getResources().getString(R.string.siteid);
		textview = (TextView) findViewById(R.id.tip);
		textview.setVisibility(View.GONE);
		btnback = (ImageView) findViewById(R.id.button_back);
		tv_title = (TextView) findViewById(R.id.category_title);
		rl = (RelativeLayout) findViewById(R.id.webview_pro);
		rl.setVisibility(View.VISIBLE);
		tv_title.setText(title);
		mPullDownView = (PullDownListView) findViewById(R.id.sreach_list);
		mPullDownView.setRefreshListioner(ZhuanLanActivity.this);
		mListView = mPullDownView.mListView;

		datas = new ArrayList<NewsInfo>();
		list = new ArrayList<NewsInfo>();
		// The lid field is still null here, so the zhuanlan query sends the passed id as tid,
		// while the other types send it as lid and add area.
		if ("zhuanlan".equals(type)) {
			myurl = "meilisannong/server/index.php/category_interface/getNewsAndPic?"
					+ "lid=" + lid + "&tid=" + tid;
		} else {
			// for other types the given id is sent as lid
			myurl = "meilisannong/server/index.php/category_interface/getNewsAndPic?"
					+ "lid=" + tid + "&tid=" + lid + "&area=" + area;
		}
		// The first page asks for start=0 and end=10; refresh reuses this same URL, so a refresh
		// always reloads the first page.
		url_news_list = myurl + "&start=" + 0 + "&end=" + len;
		addLists(FIRST_DOWNLOAD, url_news_list);

	}

	/**
	 * 获取新闻信息
	 */
	private void addLists(final int mode, String url) {
		RequestParams rp = new RequestParams();
		NxtRestClient.post(url, rp, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				textview.setVisibility(View.GONE);
				try {
					// A bare array carries the total count in its first element, while an object
					// carries it in recnums with the items under its news member.
					if (content.startsWith("[")) {
						list = JsonPaser.getArrayDatas(
								NewsInfo.class, content);
						if (list.size() != 0) {
							maxAount = Integer.parseInt(list.get(0).getRecnums());
						}
					} else {
						NewsRoot rootdata = JsonPaser.getObjectDatas(
								NewsRoot.class, content);
						maxAount = Integer.parseInt(rootdata.getRecnums());
						list = JsonPaser.getArrayDatas(
								NewsInfo.class, rootdata.getNews());
					}
					// An empty result shows the tip text, yet the message below is still sent, so
					// the handler runs with the empty list.
					if (list.size() == 0) {
						rl.setVisibility(View.GONE);
						textview.setVisibility(View.VISIBLE);
						textview.setText("暂时还没有新闻哦！");
						textview.setCompoundDrawables(null, getResources()
								.getDrawable(R.drawable.sort), null, null);
						mPullDownView.onRefreshComplete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// This is also reached after a parse exception, in which case the handler adds
				// whatever list currently holds.
				Message msg = mHandler.obtainMessage(mode);
				mHandler.sendMessage(msg);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				rl.setVisibility(View.GONE);
				textview.setVisibility(View.VISIBLE);
				mPullDownView.onRefreshComplete();
			}
		});
	}

	/**
	 * The adapter is kept across messages so that MORE_DOWNLOAD can notify the one built by
	 * FIRST_DOWNLOAD or REFRESH_DOWNLOAD.
	 */
	Handler mHandler = new Handler() {
		private SortAdpter adapter;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case FIRST_DOWNLOAD:
					rl.setVisibility(View.GONE);
					datas.addAll(list);
					adapter = new SortAdpter(ZhuanLanActivity.this, datas,
							title, mListView);
					isLoad();
					// After the first page, the next load-more requests start=10 and end=20, then
					// start=20 and end=30, and so on.
					beginnum = len;
					mListView.setAdapter(adapter);
					mListView.setOnItemClickListener(new OnMyItemClickListener());
					break;
				case MORE_DOWNLOAD:
					datas.addAll(list);
					mPullDownView.onLoadMoreComplete();
					isLoad();
					beginnum = beginnum + len;
					adapter.notifyDataSetChanged();
					break;
				case REFRESH_DOWNLOAD:
					datas.clear();
					datas.addAll(list);
					adapter = new SortAdpter(ZhuanLanActivity.this, datas,
							title, mListView);
					mPullDownView.onRefreshComplete();
					isLoad();
					beginnum = len;
					mListView.setAdapter(adapter);
					mListView
							.setOnItemClickListener(new OnMyItemClickListener());
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};


	/**
	 * With len 10: datas of 7 means no more pages; 20 of maxAount 30 means more; 30 of 30 means
	 * none.
	 */
	private void isLoad() {
		// A fresh list is assigned so that the next response fills a new object rather than the
		// one already copied into datas.
		list = new ArrayList<NewsInfo>();
		if (datas.size() < len) {
			mPullDownView.setMore(false);
		} else if (datas.size() < maxAount) {
			mPullDownView.setMore(true);
		} else {
			mPullDownView.setMore(false);
		}
	}

	@Override
	public void onRefresh() {
		// The reload runs one second later on mHandler, and list is cleared before the request.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				list.clear();
				addLists(REFRESH_DOWNLOAD, url_news_list);
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				list.clear();
				int end = beginnum + len;
				String url_more_list = myurl + "&start=" + beginnum + "&end="
						+ end;
				addLists(MORE_DOWNLOAD, url_more_list);
			}
		}, 1000);
	}

	class OnMyItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(ZhuanLanActivity.this,
					NJLDetails.class);
			// The row position is shifted down by one before indexing datas, so row 1 opens datas
			// element 0.
			intent.putExtra("vid", datas.get(position - 1).getVid());
			intent.putExtra("webviewpath", datas.get(position - 1).getSrcurl());
			intent.putExtra("imgUrl", datas.get(position - 1).getImgsrc());
			intent.putExtra("title", datas.get(position - 1).getTitle());
			intent.putExtra("flag", "visible");
			intent.putExtra("appname", "");
			startActivity(intent);
		}

	}

	/**
	 * The back button finishes the activity; other view ids are ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		default:
			break;
		}
	}
}
