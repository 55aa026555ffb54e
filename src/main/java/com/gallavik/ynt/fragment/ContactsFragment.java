/*
 * Shows the locally stored contacts in a ListView below one header row. A static reference to the
 * fragment whose view currently exists lets the static sendMsg() reach it: onCreateView sets it,
 * onDestroyView clears it, and the reload is posted to the main looper so views are only touched
 * there. Clicks subtract the header count: the header opens the nearby-people screen with a URL
 * built from the stored uid, any other row opens the chat with that contact.
 */
package com.gallavik.ynt.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallavik.chat.model.Contracts;
import com.gallavik.nxtapp.setting.GetHost;
import com.gallavik.ynt.NearbyPeopleActivity;
import com.gallavik.ynt.R;
import com.gallavik.ynt.ScreenKit;
import com.gallavik.ynt.XNBMainActivity;
import com.gallavik.ynt.database.XNBDUtil;
import com.gallavik.ynt.entity.NearbyData;
import com.gallavik.ynt.gongqiu.util.Constans;
import com.gallavik.ynt.imageutil.ImageLoader;
import com.gallavik.ynt.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts tab: the friends of the local contacts table (filled by RosterTask) under a
 * "附近的人" row. A friend opens the chat; sendMsg() reloads from any thread.
 */
public class ContactsFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Only one instance is reachable at a time; a newer view replaces it.
	 */
	private static ContactsFragment shown;
	private ListView listView;
	private TextView empty;
	private ContactAdapter adapter;

	/** Reloads the shown contact list; callable from any thread. */
	public static void sendMsg() {
		// Posting keeps all view work on the main thread; when no view is shown at run time the
		// post does nothing.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (shown != null) {
					shown.reload();
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = ScreenKit.tabList(inflater, container, R.string.shell_tab_contacts);
		empty = (TextView) view.findViewById(R.id.scr_empty);
		listView = (ListView) view.findViewById(R.id.scr_list);
		TextView nearby = new TextView(getActivity());
		nearby.setId(R.id.shell_nearby_row);
		nearby.setText(R.string.shell_nearby);
		nearby.setTextSize(16);
		nearby.setPadding(20, 30, 20, 30);
		// The header is added before setAdapter, which older Android releases require for
		// addHeaderView.
		listView.addHeaderView(nearby);
		adapter = new ContactAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		shown = this;
		reload();
		return view;
	}

	@Override
	public void onDestroyView() {
		// The identity check keeps a late-destroyed older view from clearing the instance a newer
		// view just registered.
		if (shown == this) {
			shown = null;
		}
		super.onDestroyView();
	}

	void reload() {
		// Guards against calls before any view exists or after the fragment has left its activity.
		if (listView == null || getActivity() == null) {
			return;
		}
		// Empty column arrays match every row, so the whole contacts table is loaded, in insertion
		// order.
		adapter.list = new XNBDUtil(getActivity()).getContracts(new String[0], new String[0], false);
		adapter.notifyDataSetChanged();
		empty.setVisibility(adapter.list.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions count the header: with one header, position 0 gives index -1 (the nearby row)
		// and position 3 gives the contact at index 2.
		int index = position - listView.getHeaderViewsCount();
		if (index < 0) {
			String uid = new Util(getActivity()).getFromSp("uid", "");
			Intent intent = new Intent(getActivity(), NearbyPeopleActivity.class);
			// An empty stored uid still builds the URL, ending in "uid=" with no value.
			intent.putExtra("GZ", new NearbyData(getString(R.string.shell_nearby), GetHost.getHost()
					+ "/app/server/index.php/api_interface/nearbyusers?uid=" + uid));
			startActivity(intent);
		} else if (index < adapter.list.size()) {
			Contracts c = adapter.list.get(index);
			XNBMainActivity.openChat(getActivity(), c.getUname(), XNBMainActivity.displayName(c), c.getUpic());
		}
	}

	/** One row a friend: avatar, display name, area. */
	static class ContactAdapter extends BaseAdapter {
		/**
		 * Replaced wholesale by reload(); never null.
		 */
		List<Contracts> list = new ArrayList<Contracts>();
		private final Context context;
		private final ImageLoader loader;

		ContactAdapter(Context context) {
			this.context = context;
			loader = ImageLoader.getInstance(context);
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.shell_item, parent, false);
			}
			Contracts c = list.get(position);
			bindPerson(loader, convertView, c.getUpic(), XNBMainActivity.displayName(c), c.getArea());
			((TextView) convertView.findViewById(R.id.shell_item_time)).setText("");
			return convertView;
		}
	}

	/** Fills a shell_item row: avatar (default when none), name and text. */
	static void bindPerson(ImageLoader loader, View row, String upic, String name, String text) {
		ImageView head = (ImageView) row.findViewById(R.id.shell_item_head);
		// A null or empty upic sets the default drawable directly, which also clears any avatar
		// left on a recycled row; otherwise the URI from Constans.getHeadUri goes to the loader
		// together with that default drawable.
		if (upic != null && upic.length() > 0) {
			loader.displayImage(Constans.getHeadUri(upic), head, R.drawable.contractdefalut);
		} else {
			head.setImageResource(R.drawable.contractdefalut);
		}
		((TextView) row.findViewById(R.id.shell_item_name)).setText(name);
		((TextView) row.findViewById(R.id.shell_item_text)).setText(text == null ? "" : text);
	}
}
