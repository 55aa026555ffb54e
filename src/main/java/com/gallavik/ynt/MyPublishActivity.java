/*
 * Shows the user's published entries, read from the local "fabu" table, in a pull-down list. Each
 * row shows the entry's time and content next to the nickname (or name) and avatar read through
 * util.getFromSp. Pull-to-refresh waits one second on mHandler, then reads the table again into
 * PublishAdapter. Load-more waits one second, then calls addLists, which fetches a page from the
 * server. The result is handed to mHandler, whose handleMessage merges the page into datas and
 * updates paging state.
 */
package com.gallavik.ynt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.gallavik.nxtapp.common.LogUtil;
import com.gallavik.nxtapp.http.NxtRestClient;
import com.gallavik.nxtapp.json.JsonPaser;
import com.gallavik.ynt.adapter.SortAdpter;
import com.gallavik.ynt.database.XNBDUtil;
import com.gallavik.ynt.entity.NewsInfo;
import com.gallavik.ynt.entity.NewsRoot;
import com.gallavik.ynt.entity.PublishData;
import com.gallavik.ynt.gongqiu.util.Constans;
import com.gallavik.ynt.imageutil.ImageLoader;
import com.gallavik.ynt.listview.PullDownListView;
import com.gallavik.ynt.utils.SoftApplication;
import com.gallavik.ynt.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class MyPublishActivity extends Activity implements PullDownListView.OnRefreshListioner {
	private ListView mListView;
	private SortAdpter adapter;
	private PullDownListView mPullDownView;
	/**
	 * These values are Message.what codes for mHandler; addLists receives one as its mode and
	 * sends it back once the page is parsed.
	 */
	private final int FIRST_DOWNLOAD = 1001;
	private final int MORE_DOWNLOAD = 1002;
	private final int REFRESH_DOWNLOAD = 1003;
	/**
	 * Total record count; addLists overwrites it from the server's count, and isLoad compares
	 * datas.size() against it.
	 */
	private int maxAount = 2000;
	 
	/**
	 * Holds only the most recently parsed page; handleMessage copies it into datas, which
	 * accumulates every page shown.
	 */
	private List<NewsInfo> list = new ArrayList<NewsInfo>();
	public List<NewsInfo> datas = new ArrayList<NewsInfo>();
	/**
	 * 1-based index of the next record to request. A page is len records wide, so after the first
	 * page or a refresh (records 1 to 10) it becomes 11.
	 */
	private int beginnum = 1;
	private final int len = 10;
	private String url_news_list;
	private ImageLoader loader;
	private String name;
	private String  nick;
	private String userpic;
	private Util util;
	public PublishAdapter messagePublicAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SoftApplication appState = ((SoftApplication) getApplication());
		appState.addActivity(this);
		setContentView(R.layout.mypublish);
		util  = new Util(this);
		loader = ImageLoader.getInstance(this);
		userpic = util.getFromSp("userpic", "");
		name = util.getFromSp("name", "");
		nick = util.getFromSp("nickname", "");
		mPullDownView = (PullDownListView) findViewById(R.id.sreach_list);
		mPullDownView.setRefreshListioner(this);
		mListView = mPullDownView.mListView;
		// The adapter starts with whatever the table holds; no network request is made when the
		// activity is created.
		XNBDUtil  dbutil = new XNBDUtil(this, "fabu");
	
		messagePublicAdapter = new PublishAdapter(this, dbutil.select());
		// The load-more footer is switched off here, so only pull-to-refresh is offered for the
		// local rows.
		mPullDownView.setMore(false);
		mListView.setAdapter(messagePublicAdapter);
	}

	/**
	 * The request runs asynchronously. On success, maxAount and list are set before the mode
	 * message is sent, so handleMessage always sees the new page. On failure, only the refresh
	 * indicator is closed.
	 */
	private void addLists(final int mode, String url) {
		NxtRestClient.get(url, null,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						LogUtil.syso("content==" + content);

						// If rootdata were null, the getRecnums call below would throw inside the
						// try and land in the catch.
						NewsRoot rootdata = JsonPaser.getObjectDatas(NewsRoot.class,content);
						LogUtil.syso("rootdata:" + rootdata);
						try {
							// Any exception here, such as a missing or non-numeric count, means no
							// message is sent, so the shown data and paging stay as they were; the
							// pending refresh or load ends.
							maxAount = Integer.parseInt(rootdata.getRecnums());
							list = JsonPaser.getArrayDatas(NewsInfo.class,rootdata.getList_data());
							LogUtil.syso("list==" + list);

							Message msg = mHandler.obtainMessage();
							msg.what = mode;
							mHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							mPullDownView.onRefreshComplete();
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						LogUtil.syso("onFailure：" + content);
						mPullDownView.onRefreshComplete();
					}

				});
	}

	/**
	 * This handler handles the mode messages from addLists and also runs the delayed Runnables
	 * posted by onRefresh and onLoadMore.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FIRST_DOWNLOAD:
				// 首次下载
				datas.addAll(list);
			    adapter = new SortAdpter(MyPublishActivity.this, datas,null,mListView);
				// isLoad must run after addAll, because it tests the new size of datas.
				isLoad();
				beginnum = 11;
				mListView.setAdapter(adapter);
				mListView.setOnItemClickListener(new OnMyItemClickListener());
				break;
			case MORE_DOWNLOAD:// 更多加载
				datas.addAll(list);
				mPullDownView.onLoadMoreComplete();
				isLoad();
				// Advances by one page. For example, 11 becomes 21, so the next request asks for
				// records 21 to 30.
				beginnum = beginnum + len;
				adapter.notifyDataSetChanged();

				break;
			case REFRESH_DOWNLOAD:// 刷新加载
				// Clearing before adding makes a refresh replace the rows rather than append to
				// them.
				datas.clear();
				datas.addAll(list);
				mPullDownView.onRefreshComplete();
				isLoad();
				beginnum = 11;
				adapter.notifyDataSetChanged();
				break;
			}
		}

	};

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The rows are local (see onCreate), so a refresh reads the "fabu" table again.
				messagePublicAdapter.newsInfos_result = new XNBDUtil(MyPublishActivity.this, "fabu").select();
				messagePublicAdapter.notifyDataSetChanged();
				mPullDownView.onRefreshComplete();
			}
		}, 1000);

	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// This drops the previous page before the request; on success, list is reassigned
				// to the parsed page.
				list.clear();
				// The end index is inclusive. For example, beginnum 11 gives end 20, which is
				// exactly len records.
				int end = beginnum +len - 1;
				String url_more_list = "meilisannong/server/index.php/article_interface/getinfolist&start="
						+ beginnum + "&end=" + end;
				addLists(MORE_DOWNLOAD, url_more_list);
			}
		}, 1000);

	}

	/**
	 * The footer stays on while fewer rows are shown than the server reported. For example, with
	 * maxAount 25, 20 rows turn it on and 30 rows turn it off.
	 */
	private void isLoad() {
		if (datas.size() < maxAount) {
			mPullDownView.setMore(true);
		} else {
			mPullDownView.setMore(false);
		}

	}

	/**
	 * Only the back view's id is handled; it closes the activity, and any other id does nothing.
	 */
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.news_view_back:
			finish();
			break;

		}
	}
 
	/**
	 * Subtracting one from position maps the clicked list row onto datas, so the first list row
	 * has no entry in datas.
	 */
	class  OnMyItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(MyPublishActivity.this,NJLDetails.class);
			// The entry's getSrcurl() value is passed to NJLDetails under the "webviewpath" extra.
			intent.putExtra("webviewpath", datas.get(position-1).getSrcurl());
			startActivity(intent);
		}
		
	}
   /**
    * Caches the row's views so each recycled row skips its findViewById lookups.
    */
   class ViewHolder{
	   TextView time,content,username;
	   ImageView iv;
   }
	/**
	 * onRefresh assigns newsInfos_result directly and then calls notifyDataSetChanged, so getCount
	 * and getView read the new list.
	 */
	public class PublishAdapter extends BaseAdapter{
		List<PublishData> newsInfos_result ;
		Context context;
		
		public PublishAdapter(Context context, List<PublishData> newsInfos_result){
			this.newsInfos_result = newsInfos_result;
			this.context = context;
		}

		@Override
		public int getCount() {
			return newsInfos_result.size();
		}

		@Override
		public Object getItem(int position) {
			return newsInfos_result.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			LayoutInflater mInflater = LayoutInflater.from(context);
			// Only a new row is inflated; a recycled row gets its cached views back from its tag.
			if(convertView == null){
				vh = new ViewHolder();
				convertView = mInflater.inflate(R.layout.publish_item, null);
				vh.time = (TextView)convertView.findViewById(R.id.time);
				vh.content = (TextView)convertView.findViewById(R.id.public_content1);
				vh.username = (TextView)convertView.findViewById(R.id.username);
				vh.iv= (ImageView) convertView.findViewById(R.id.head_image);
				convertView.setTag(vh);
			}else
			{
				vh = (ViewHolder)convertView.getTag();
			}
			PublishData publishData = newsInfos_result.get(position);
			vh.time.setText(publishData.getTime());
			vh.content.setText(publishData.getContent());
			// Every row shows the activity's own stored nick, or name when nick is null or empty,
			// not per-entry author data.
			if (nick != null && !"".equals(nick)

					) {
				vh.username.setText(nick);
			} else {
				vh.username.setText(name);
			}
			// The image is set on every bind, so a recycled row never keeps another row's avatar.
			if (userpic != null && !"".equals(userpic)) {
				
				loader.displayImage(Constans.getHeadUri(userpic), vh.iv);
			} else {
				vh.iv.setImageResource(R.drawable.contractdefalut);
			}
			
			
			return convertView;
		}
		
	}
}
