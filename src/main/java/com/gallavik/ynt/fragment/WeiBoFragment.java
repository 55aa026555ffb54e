/*
 * Builds the posts tab. onCreateView inflates the list, installs an empty adapter and calls load.
 * load posts start 0, end PAGE and the shared sort value to dynamicMsgList. The success and
 * failure callbacks both end in show, which puts one new list into the static dydatas_result and
 * into the adapter's newsInfos_result, so after a load both refer to the same rows. A tapped row
 * is read from the adapter's list and opens the comment screen for that post. Because the adapter
 * and util are static, other screens see the instances of the most recently created view.
 */
package com.gallavik.ynt.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gallavik.chat.model.Contracts;
import com.gallavik.nxtapp.http.HttpCallBack;
import com.gallavik.nxtapp.http.NxtRestClientNew;
import com.gallavik.nxtapp.json.JsonPaser;
import com.gallavik.ynt.R;
import com.gallavik.ynt.ScreenKit;
import com.gallavik.ynt.entity.DongTaiList;
import com.gallavik.ynt.entity.DynamicMsgListContent;
import com.gallavik.ynt.gongqiu.WeiBoPingLunActivity;
import com.gallavik.ynt.imageutil.ImageLoader;
import com.gallavik.ynt.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Posts tab: the first 10 posts of dynamicMsgList (sort, start, end); a post opens its comments.
 * The statics are shared with WeiBoPingLunActivity, which refreshes this list.
 */
public class WeiBoFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Page size; load always asks for the range 0 to 10, so this screen only ever fetches the
	 * first page.
	 */
	private static final int PAGE = 10;
	/**
	 * Sent as the sort parameter on each load; being public static, other code can change it
	 * before the next load.
	 */
	public static String sort = "0";
	public static List<DynamicMsgListContent> dydatas_result = new ArrayList<DynamicMsgListContent>();
	/**
	 * Replaced on every onCreateView; show checks it for null before using it.
	 */
	public static MessagePublicAdapter messagePublicAdapter;
	public static Util util;
	private ListView listView;
	private TextView empty;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Static, so creating a new view overwrites the instance made for an earlier one.
		util = new Util(getActivity());
		View view = ScreenKit.tabList(inflater, container, R.string.shell_tab_weibo);
		empty = (TextView) view.findViewById(R.id.scr_empty);
		listView = (ListView) view.findViewById(R.id.scr_list);
		// Starts on an empty list so the list view has an adapter to query before the request
		// answers.
		messagePublicAdapter = new MessagePublicAdapter(new ArrayList<DynamicMsgListContent>());
		listView.setAdapter(messagePublicAdapter);
		listView.setOnItemClickListener(this);
		// Runs on every view creation, so coming back to the tab fetches the first page again.
		load();
		return view;
	}

	private void load() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("start", "0");
		params.put("end", String.valueOf(PAGE));
		params.put("sort", sort);
		NxtRestClientNew.post("dynamicMsgList", params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				// The answer is unwrapped by getContent and parsed into a DongTaiList, whose
				// dynamicMsgList text is then parsed again as an array; a null outer object gives
				// a null page, which show treats like a failure.
				DongTaiList news = JsonPaser.getObjectDatas(DongTaiList.class, getContent(t));
				List<DynamicMsgListContent> page = news == null ? null
						: JsonPaser.getArrayDatas(DynamicMsgListContent.class, news.getDynamicMsgList());
				show(page);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Passing null makes show clear the list, show its message and reveal the empty
				// label.
				show(null);
			}
		});
	}

	private void show(List<DynamicMsgListContent> page) {
		// Callbacks can arrive after the fragment has detached; without this guard getActivity
		// would be null for both the message and the context.
		if (getActivity() == null || messagePublicAdapter == null) {
			return;
		}
		// A new list is built each time, so a page list held elsewhere is never changed. An empty
		// page gives an empty list with no message; a null page also shows the message.
		List<DynamicMsgListContent> list = new ArrayList<DynamicMsgListContent>();
		if (page != null) {
			list.addAll(page);
		} else {
			Util.showMsg(getActivity(), "获取动态失败");
		}
		// Both references are set to the same object so that code reading dydatas_result and the
		// adapter see the same rows.
		dydatas_result = list;
		messagePublicAdapter.newsInfos_result = list;
		messagePublicAdapter.notifyDataSetChanged();
		// Example: a page of 0 items shows the empty label; a page of 3 items hides it.
		empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		List<DynamicMsgListContent> list = messagePublicAdapter.newsInfos_result;
		// Skips a position at or past the end of the list, for example a tap that lands while a
		// refresh has shortened it.
		if (position < list.size()) {
			DynamicMsgListContent d = list.get(position);
			Intent intent = new Intent(getActivity(), WeiBoPingLunActivity.class);
			intent.putExtra("", d.getId()); // the comment screen reads the post id under ""
			intent.putExtra("title", "评论");
			intent.putExtra("user", d.getUser());
			// The comment screen receives mode 0 together with the post's id, a title and the
			// poster's JSON text.
			intent.putExtra("mode", 0);
			startActivity(intent);
		}
	}

	/**
	 * Post rows: poster's avatar and name, the text, the date. Also the static adapter of
	 * WeiBoActivity2 and SouSuoContentActivity: rows come from the list's own context.
	 */
	public static class MessagePublicAdapter extends BaseAdapter {
		/**
		 * Public, and replaced wholesale by show and by the screens that reuse this adapter; null
		 * is allowed.
		 */
		public List<DynamicMsgListContent> newsInfos_result;

		public MessagePublicAdapter(List<DynamicMsgListContent> list) {
			newsInfos_result = list;
		}

		public int getCount() {
			// A null list counts as zero rows, so an adapter built before any results were set
			// shows nothing.
			return newsInfos_result == null ? 0 : newsInfos_result.size();
		}

		public Object getItem(int position) {
			return newsInfos_result.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// The context comes from the parent rather than being stored, so the same adapter
			// class works in any screen that hosts it.
			Context context = parent.getContext();
			// Recycled rows are reused as they are; every field is set again below, so no text
			// from an earlier post remains.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.shell_item, parent, false);
			}
			DynamicMsgListContent d = newsInfos_result.get(position);
			// The poster is stored as JSON text inside the post; when it cannot be parsed, the row
			// gets an empty name and no picture.
			Contracts user = JsonPaser.getObjectDatas(Contracts.class, d.getUser());
			// A non-empty nick wins, otherwise uname is used: nick "" with uname "li" gives "li".
			String name = user == null ? "" : user.getNick() != null && user.getNick().length() > 0
					? user.getNick() : user.getUname();
			ContactsFragment.bindPerson(ImageLoader.getInstance(context), convertView, user == null ? null : user.getUpic(), name,
					d.getContent());
			((TextView) convertView.findViewById(R.id.shell_item_time)).setText(d.getCreateDate());
			return convertView;
		}
	}
}
