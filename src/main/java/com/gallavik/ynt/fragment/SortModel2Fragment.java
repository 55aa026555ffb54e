/*
 * Shows a channel's news as a paged list under an image-gallery header, fetching both from the
 * same getNewsAndPic endpoint built from the lid and tid arguments. onCreateView reads the
 * arguments, builds the views through initViews and addGallery, then requests rows 0 to 10. Every
 * later page is appended to newsInfos_result, the one list the WithPicAdapter shows. lastItem is
 * shared paging state: the first load sets it to the row count, loadMoreNews moves it ten ahead,
 * and a tap on an item with id -2 sets it ten past the tapped index. Taps on other rows open a
 * column screen or a details screen depending on the item's type.
 */
package com.gallavik.ynt.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.gallavik.nxtapp.common.LogUtil;
import com.gallavik.nxtapp.setting.GetHost;
import com.gallavik.ynt.NJLDetails;
import com.gallavik.ynt.R;
import com.gallavik.ynt.ZhuanLanActivity;
import com.gallavik.ynt.adapter.GalleryAdapter;
import com.gallavik.ynt.adapter.WithPicAdapter;
import com.gallavik.ynt.asytask.MyTask;
import com.gallavik.ynt.entity.NewsInfo;
import com.gallavik.ynt.entity.PICItem;
import com.gallavik.ynt.listener.DetailGalleryListener;
import com.gallavik.ynt.listview.MyListView;
import com.gallavik.ynt.utils.JsonPaser;
import com.gallavik.ynt.utils.Util;
import com.gallavik.ynt.widget.Constans;
import com.gallavik.ynt.widget.DetialGallery;
import com.gallavik.ynt.widget.FlowIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建类，用与展示 视图切换器，头部的轮播广告，以及ListView的加载更多
 * 功能 1. 在ListVIew中点击事件-进入详情信息
 * 2. 头部Ｇallerry 轮播
 * 3.ListView 加载更多
 * 4.初始化有数据
 * 5，下拉刷新
 *
 */

public class SortModel2Fragment extends Fragment implements MyListView.OnLoadListener {

	/**
	 * Passed on to the details screen and the gallery listener; falls back to the literal default
	 * in onCreateView when the argument is absent.
	 */
	private String title;
	private View header;//头部视图，放置Gallery
	private ViewSwitcher viewSwitcher;
	private MyListView listView;
	private RelativeLayout myrelativeLayout;
	private Util util;
	private String tid;  //频道id
	private String lid;  //栏目id
	private String appname;

	/**
	 * Holds only the most recently parsed page and is overwritten by each response, so it is not
	 * the list on screen.
	 */
	private List<NewsInfo> newsInfos;
	/**
	 * Backing list handed to WithPicAdapter; pages are added to it in place and the adapter
	 * notified, since assigning a new list to this field would leave the adapter showing the old
	 * one.
	 */
	private List<NewsInfo> newsInfos_result;
	private WithPicAdapter withPicAdapter;

	/**
	 * Evaluated once when the fragment instance is created, so this instance keeps that host for
	 * every request.
	 */
	private String BASE_URL = GetHost.getHost();
	private String main_url;

	private DetialGallery mGallery;
	private GalleryAdapter mGalleryAdapter;
	private FlowIndicator mMyView;
	private List<PICItem> picItems;
	private TextView textview1;

	/**
	 * Holds only the latest list request; each load replaces it.
	 */
	private MyTask myTask;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		myrelativeLayout = (RelativeLayout) inflater.inflate(
				R.layout.newsest_and_topic, null);
		RelativeLayout layout_top = (RelativeLayout) myrelativeLayout
				.findViewById(R.id.layout_top);
		layout_top.setVisibility(View.GONE);

		FragmentActivity context = getActivity();
		util = new Util(context);
		appname = util.getFromSp("APPNAME", "");

		// Requires the fragment to have been given an arguments Bundle; a missing tid stays null
		// and is concatenated as the text "null" into every URL.
		tid = getArguments().getString("tid", null);
		lid = getArguments().getString("lid");
		title = getArguments().getString("title", "新闻");

		// With lid 5 and tid 2 this becomes .../getNewsAndPic?lid=5&tid=2&start=0&end=10.
		main_url = BASE_URL + "/" + "meilisannong/server/index.php/category_interface/getNewsAndPic?" +
				"lid=" + lid +
				"&tid=" + tid +
				"&start=" + 0 +
				"&end=" + 10;

		newsInfos_result = new ArrayList<NewsInfo>();//初始化，该ListView存放加载更多后返回的数据
		// Must run before the request is started, because the callback uses listView and
		// myrelativeLayout.
		initViews();//初始化视图
		// 数据初始化-- 从服务器获取首页数据

		myTask = new MyTask(this.getActivity(), new MyTask.BackUI() {
			@Override
			public void back(String ss) {
				// Hidden before the null check, so the spinner also disappears when no response
				// came back.
				RelativeLayout layout_progress = (RelativeLayout) myrelativeLayout.findViewById(R.id.topic_newsest_pro);
				layout_progress.setVisibility(View.INVISIBLE);
				if (ss == null) {
					return;
				}
				// The marker `"news":` is seven characters long, so start lands just past its
				// colon; if the marker is absent, lastIndexOf gives -1 and parsing starts at index
				// 6. The final character is cut here, unlike in the paging loads.
				int start = ss.lastIndexOf("\"news\":") + 7;
				ss = ss.substring(start, ss.length() - 1);
				newsInfos = JsonPaser.getNewsListItem(ss);
				if (newsInfos != null) {
					newsInfos_result.addAll(newsInfos);   //注意使用addAll()方法
				}
				//确保 Fragment 仍附着在 Activity 上
				FragmentActivity contexts = getActivity();
				if (contexts != null) {
					withPicAdapter = new WithPicAdapter(contexts, newsInfos_result, listView);
					// After a full first page this is 10, which is where loadMoreNews starts the
					// next request.
					lastItem = newsInfos_result.size();
					listView.setAdapter(withPicAdapter);
				}
			}
		});

		myTask.execute(main_url);

		return myrelativeLayout;
	}

	/**
	 * 当ListView点击加载更多或拉到最底端时，从网络服务器上获取数据
	 */
	private void loadMoreNews() {
		// Same marker parsing as the first load, but the rows are appended to the existing adapter
		// instead of creating one.
		myTask = new MyTask(this.getActivity(), new MyTask.BackUI() {
			@Override
			public void back(String ss) {
				if (ss == null) {
					// Clears the shared static flag, then redraws the list before telling the user
					// there is nothing more.
					Constans.moreFlag = false;  //注意这里修改Flag,
					withPicAdapter.notifyDataSetChanged();
					Toast.makeText(getActivity(), "没有更多的数据", Toast.LENGTH_LONG).show();
				} else {
					int start = ss.lastIndexOf("\"news\":") + 7;
					// Keeps the text through its last character, unlike the first load.
					ss = ss.substring(start);
					newsInfos = JsonPaser.getNewsListItem(ss);
					if (newsInfos != null) {//不为空才添加（新闻 更多）
						newsInfos_result.addAll(newsInfos);
						withPicAdapter.notifyDataSetChanged();//更新数据源
					} else {
						Toast.makeText(getActivity(), "没有更多的数据", Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		// With lastItem 10 this requests start=10&end=20, and lastItem becomes 20 at once, before
		// the response arrives, so a second trigger meanwhile asks for rows 20 to 30.
		myTask.execute(BASE_URL + "/" + "meilisannong/server/index.php/category_interface/getNewsAndPic?" +
				"lid=" + lid +
				"&tid=" + tid + "&start=" + lastItem + "&end=" + (lastItem + 10));
		this.lastItem += 10;
	}

	/**
	 * ListView item 点击事件
	 */
	class TopicOnclickListener implements AdapterView.OnItemClickListener {
		/**
		 * When the id is not -2, the row's type picks the screen: "zhuanlan" and "lianbo" open
		 * ZhuanLanActivity with the row's zlid, and any other type opens NJLDetails.
		 */
		@Override
		public void onItemClick(AdapterView<?> parentview, View view,
								int postion, long id) {
			// The first two list positions are header rows, so position p maps to newsInfos_result
			// index p - 2. An id of -2 fetches another page of ten starting at that index (the row
			// after the last one loaded) instead of opening an item; lastItem moves past that page,
			// so loadMoreNews continues after it.
			int startindex = postion - 2;  //看来listView 中是有header view的
			if (id == -2) {
				lastItem = startindex + 10;
				RelativeLayout layout_new_topic = (RelativeLayout) myrelativeLayout
						.findViewById(R.id.topic_newsest_pro);
				// Shown here and hidden again in the callback whether or not data came back.
				layout_new_topic.setVisibility(View.VISIBLE);

				myTask = new MyTask(getActivity(), new MyTask.BackUI() {
					@Override
					public void back(String ss) {
						RelativeLayout layout_progress = (RelativeLayout) myrelativeLayout
								.findViewById(R.id.topic_newsest_pro);
						layout_progress.setVisibility(View.INVISIBLE);
						if (ss == null) {
							Constans.moreFlag = false;
							withPicAdapter.notifyDataSetChanged();//此点即可通知界面更新
							Toast.makeText(getActivity(), "没有更多的数据", Toast.LENGTH_LONG).show();
						} else {
							int start = ss.lastIndexOf("\"news\":") + 7;
							ss = ss.substring(start);
							newsInfos = JsonPaser.getNewsListItem(ss);
							if (newsInfos != null) {//不为空才添加（新闻 更多）
								newsInfos_result.addAll(newsInfos);
								withPicAdapter.notifyDataSetChanged();
							} else {
								Toast.makeText(getActivity(), "没有更多的数据", Toast.LENGTH_LONG).show();
							}
						}
					}
				});

				myTask.execute(BASE_URL + "/" + "meilisannong/server/index.php/category_interface/getNewsAndPic?" +
						"lid=" + lid + "&tid=" + tid + "&start=" + startindex + "&end=" + (startindex + 10));

			} else if ("zhuanlan".equals(newsInfos_result.get(postion - 2).getType())) {
				// A local lid: the fragment's own lid stays in the URLs of later pages.
				String lid = newsInfos_result.get(postion - 2).getZlid();
				Intent newsintent = new Intent();
				newsintent.putExtra("zlid", lid);
				newsintent.putExtra("type", newsInfos_result.get(postion - 2).getType());
				newsintent.putExtra("title", newsInfos_result.get(postion - 2).getZlname());
				newsintent.setClass(getActivity(), ZhuanLanActivity.class);
				startActivity(newsintent);
			} else if ("lianbo".equals(newsInfos_result.get(postion - 2).getType())) {
				String lid = newsInfos_result.get(postion - 2).getZlid();
				Intent newsintent = new Intent();
				newsintent.putExtra("zlid", lid);
				newsintent.putExtra("type", newsInfos_result.get(postion - 2).getType());
				// Unlike "zhuanlan" rows, the title here is a fixed literal rather than the row's
				// zlname.
				newsintent.putExtra("title", "联播");
				newsintent.setClass(getActivity(), ZhuanLanActivity.class);
				startActivity(newsintent);
			} else {
				// The details screen gets the fragment's title rather than the row's, together
				// with appname and the flag "visible".
				Intent newsintent = new Intent(getActivity(), NJLDetails.class);
				newsintent.putExtra("vid", newsInfos_result.get(postion - 2)
						.getVid());
				newsintent.putExtra("webviewpath",
						newsInfos_result.get(postion - 2).getSrcurl());
				newsintent.putExtra("title", title);
				newsintent.putExtra("appname", appname);
				newsintent.putExtra("digest",
						newsInfos_result.get(postion - 2).getDigest());
				newsintent.putExtra("flag", "visible");
				newsintent.putExtra("imgUrl",
						newsInfos_result.get(postion - 2).getImgsrc());
				startActivity(newsintent);
			}
		}
	}

	/**
	 * Written by the first load, loadMoreNews, the -2 row click and onScroll, so its value depends
	 * on which of them ran last.
	 */
	private int lastItem;

	/**
	 * 当ListView拉至底端后，开始获取数据
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Pages only when the scroll has stopped and lastItem equals the adapter's count, and
			// first jumps the selection to that position.
			if (lastItem == withPicAdapter.getCount() && scrollState == SCROLL_STATE_IDLE) {
				listView.setSelection(lastItem);
				loadMoreNews();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
							 int visibleItemCount, int totalItemCount) {
			// With first visible position 3 and 8 rows visible, lastItem becomes 9.
			lastItem = firstVisibleItem + visibleItemCount - 2;  //header 占两位置

		}
	};

	/**
	 * 下拉刷新 listview 不完善
	 */

	private MyListView.OnRefreshListener refreshListener = new MyListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Waits about a second off the UI thread, then onPostExecute ends the refresh state on
			// the UI thread; no data is fetched and the list is unchanged.
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					listView.onRefreshComplete();
				}
			}.execute((Void) null);
		}
	};

	/**
	 * 初始化视图  包括增加Gallert
	 */
	private void initViews() {
		viewSwitcher = (ViewSwitcher) myrelativeLayout
				.findViewById(R.id.viewswitcher_newsest_topic);
		// Built in code rather than taken from the layout, then placed into the view switcher
		// below.
		listView = new MyListView(getActivity());
		listView.setDivider(null);
		// A transparent cache colour hint keeps the list from painting a solid background behind
		// rows while it scrolls.
		listView.setCacheColorHint(Color.argb(0, 0, 0, 0));

		//头部视图 header 设置
		header = LayoutInflater.from(getActivity()).inflate(
				R.layout.header_view1, null);
		mGallery = (DetialGallery) header.findViewById(R.id.home_gallery);
		mMyView = (FlowIndicator) header.findViewById(R.id.myView);
		textview1 = (TextView) header.findViewById(R.id.textView1_ttttt);
		// addGallery adds the header to listView here, before the first-load callback sets the
		// adapter.
		addGallery();

		listView.setonRefreshListener(refreshListener);
		listView.setOnLoadListener(this);
		listView.setOnItemClickListener(new TopicOnclickListener());

		// The list becomes child 0 and the progress page child 1.
		viewSwitcher.addView(listView);
		viewSwitcher.addView(getActivity().getLayoutInflater().inflate(
				R.layout.layout_progress_page, null));


		// Moving forward and back again leaves child 0, the list, on display.
		viewSwitcher.showNext();
		viewSwitcher.showPrevious();
	}

	/**
	 * 向Gallery中填加图片
	 */
	public void addGallery() {

		// Asks for rows 0 to 1 only; this response is parsed with getJsonTopStr for gallery
		// pictures, separately from the news rows.
		String url_pic_gallery = BASE_URL + "/"
				+ "meilisannong/server/index.php/category_interface/getNewsAndPic?"
				+ "lid=" + lid + "&tid=" + tid + "&start=0&end=1";

		//发起网络请求，从网络服务器获取数据
		MyTask myTask = new MyTask(getActivity(), new MyTask.BackUI() {
			@Override
			public void back(String ss) {
				if (ss != null) {
					picItems = JsonPaser.getJsonTopStr(ss);
					LogUtil.syso("picItems-----" + picItems);
					if (picItems != null) {
						mGalleryAdapter = new GalleryAdapter(getActivity(), picItems);
						// The indicator's count is set to the gallery adapter's item count.
						mMyView.setCount(mGalleryAdapter.getCount());
						mGallery.setAdapter(mGalleryAdapter);

						// One listener serves both selection and click, sharing picItems, the
						// indicator, the caption view and the title.
						DetailGalleryListener detailGalleryListener = new DetailGalleryListener(
								getActivity(), picItems, mMyView, textview1, title);
						//选中监听，点击监听的设置
						mGallery.setOnItemSelectedListener(detailGalleryListener);
						mGallery.setOnItemClickListener(detailGalleryListener);
					}else {
						// INVISIBLE keeps the header's space in the list; a null response leaves
						// the header as inflated.
						header.setVisibility(View.INVISIBLE);
					}

				}
			}
		});
		myTask.execute(url_pic_gallery);
		listView.addHeaderView(header, null, false); // not a row: a tap beside the gallery opens nothing
	}

	@Override
	public void onLoad() {
		// MyListView's load callback pages through loadMoreNews, sharing its lastItem bookkeeping.
		loadMoreNews();
	}
}
