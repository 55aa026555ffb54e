/*
 * Lists the message-list rows of the local database. A broadcast receiver registered on the
 * application context lives from onCreate to onDestroy, longer than the view; it updates the row
 * of the named chat and then reloads. The static shown reference and sendMsg() work as in
 * ContactsFragment, and the adapter is created on the first reload after each new view. A click on
 * a "user" row clears its unread count and opens the chat.
 */
package com.gallavik.ynt.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallavik.chat.service.XmppService;
import com.gallavik.ynt.R;
import com.gallavik.ynt.ScreenKit;
import com.gallavik.ynt.XNBMainActivity;
import com.gallavik.ynt.adapter.NXBMsgAdapter;
import com.gallavik.ynt.database.XNBDUtil;
import com.gallavik.ynt.entity.XNBmsg;
import com.gallavik.ynt.gongqiu.util.FileUtil;

import java.util.List;

/**
 * Message tab: the message-list rows of the local DB. Reloaded by sendMsg() (any thread) and by
 * the "newMsg" broadcast MyChatActivity sends when it closes.
 */
public class MsgFragment extends Fragment implements AdapterView.OnItemClickListener {
	private static MsgFragment shown;
	private ListView listView;
	private TextView empty;
	private NXBMsgAdapter adapter;
	/**
	 * Application context kept so unregisterReceiver runs on the same context that registered,
	 * even after the activity is gone.
	 */
	private Context context;

	private final BroadcastReceiver newMsgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			String friend = intent.getStringExtra("FRIENDUSER");
			if (friend != null) {
				// The row shows the last message of that chat, now read
				String uname = XmppService.getUsername(friend);
				XNBDUtil db = new XNBDUtil(ctx);
				if (db.getMsgs(new String[] { "name" }, new String[] { uname }, false, false).size() > 0) {
					String body = intent.getStringExtra("BODY");
					// A body from MyChatActivity becomes the row's last message with the current
					// time; any other sender only zeroes the count.
					if (body != null && "MyChatActivity".equals(intent.getStringExtra("FROM"))) {
						db.updateMsgByUname(uname, new String[] { "lastmsg", "lasttime", "msgnum" },
								new String[] { body, FileUtil.getCurrentTime(0), "0" });
					} else {
						db.updateMsgByUname(uname, new String[] { "msgnum" }, new String[] { "0" });
					}
				}
			}
			// Runs on the main thread, where receivers registered without a Handler are called;
			// reload() returns early only before a view exists or after the fragment leaves its
			// activity.
			reload();
		}
	};

	/** Reloads the shown message list; callable from any thread. */
	public static void sendMsg() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (shown != null) {
					shown.reload();
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity().getApplicationContext();
		context.registerReceiver(newMsgReceiver, new IntentFilter("newMsg"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = ScreenKit.tabList(inflater, container, R.string.shell_tab_msg);
		empty = (TextView) view.findViewById(R.id.scr_empty);
		listView = (ListView) view.findViewById(R.id.scr_list);
		listView.setOnItemClickListener(this);
		// The old adapter was bound to the previous ListView, so reload() makes a new one for this
		// view.
		adapter = null;
		shown = this;
		reload();
		return view;
	}

	@Override
	public void onDestroyView() {
		if (shown == this) {
			shown = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		context.unregisterReceiver(newMsgReceiver);
		super.onDestroy();
	}

	void reload() {
		if (listView == null || getActivity() == null) {
			return;
		}
		List<XNBmsg> list = new XNBDUtil(getActivity()).getMsgs(new String[0], new String[0], false, false);
		if (adapter == null) {
			adapter = new NXBMsgAdapter(getActivity(), list, listView);
			listView.setAdapter(adapter);
		} else {
			adapter.list = list;
			adapter.notifyDataSetChanged();
		}
		empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// No header here, so position indexes the adapter's list directly.
		XNBmsg m = adapter.list.get(position);
		if ("user".equals(m.getType())) {
			// Cleared before opening the chat so the next reload shows no unread count.
			new XNBDUtil(getActivity()).updateMsgByUname(m.getUname(), new String[] { "msgnum" },
					new String[] { "0" });
			XNBMainActivity.openChat(getActivity(), m.getUname(), m.getNick(), m.getUpic());
		}
	}
}
