/*
 * Hosts five tab fragments, all created in onCreate and swapped by showTab. A fragment is added on
 * first selection and afterwards only hidden and shown, so each tab keeps its state while the
 * activity lives. current tracks the visible index and starts at -1, so the first showTab hides
 * nothing. A FRIENDID extra, in onCreate or onNewIntent, is resolved to a stored contact and
 * passed to openChat, which other classes can also call statically.
 */
package com.gallavik.ynt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;

import com.gallavik.chat.activity.MyChatActivity;
import com.gallavik.chat.model.Contracts;
import com.gallavik.chat.service.XmppApplication;
import com.gallavik.chat.service.XmppService;
import com.gallavik.nxtapp.common.LogUtil;
import com.gallavik.ynt.chat.RosterTask;
import com.gallavik.ynt.database.XNBDUtil;
import com.gallavik.ynt.fragment.ContactsFragment;
import com.gallavik.ynt.fragment.HomeFragment2;
import com.gallavik.ynt.fragment.Morefragment;
import com.gallavik.ynt.fragment.MsgFragment;
import com.gallavik.ynt.fragment.WeiBoFragment;
import com.gallavik.ynt.utils.Util;

import java.util.List;

/**
 * Main tab host: home, messages, contacts, posts and more, switched by a bottom bar. A FRIENDID
 * extra (from a notification) opens that chat; the friend sync runs once after login.
 */
public class XNBMainActivity extends FragmentActivity implements View.OnClickListener {
	private static final String TAG = "XNBMainActivity";
	/**
	 * TABS order must match the fragments array: the button TABS[i] shows fragments[i].
	 */
	private static final int[] TABS = { R.id.shell_tab_home, R.id.shell_tab_msg,
			R.id.shell_tab_contacts, R.id.shell_tab_weibo, R.id.shell_tab_more };
	private Fragment[] fragments = new Fragment[TABS.length];
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Tabs are rebuilt each time, so no saved fragments are restored
		super.onCreate(null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shell_main);
		Intent intent = getIntent();
		int width = getResources().getDisplayMetrics().widthPixels;
		fragments[0] = HomeFragment2.newInstance(0, width);
		fragments[1] = new MsgFragment();
		fragments[2] = new ContactsFragment();
		fragments[3] = new WeiBoFragment();
		// The update url and version extras from the launching intent are handed to the More tab.
		fragments[4] = Morefragment.newInstance(intent.getStringExtra("updateurl"),
				intent.getStringExtra("versionplist"));
		for (int id : TABS) {
			findViewById(id).setOnClickListener(this);
		}
		// The home tab is shown before any chat opens, so it lies under the chat screen.
		showTab(0);
		// Friend sync once per login (this screen is opened once by the login screen)
		if (savedInstanceState == null && XmppApplication.user != null
				&& !"".equals(new Util(this).getFromSp("uid", ""))) {
			// The sync needs both a logged-in XmppApplication user and a stored uid, and runs only
			// on a fresh start.
			new RosterTask(this, new RosterTask.BackUI() {
				@Override
				public void back(String result) {
					LogUtil.LogI(TAG, "roster sync done");
				}
			}).execute();
		}
		openChatFromIntent(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An intent delivered to this running instance can also carry a FRIENDID and open a chat.
		openChatFromIntent(intent);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TABS.length; i++) {
			// There is no break, but the ids are distinct, so at most one tab matches.
			if (TABS[i] == v.getId()) {
				showTab(i);
			}
		}
	}

	/** Adds a tab's fragment on first use, then only hides and shows. */
	public void showTab(int index) {
		// Reselecting the visible tab commits no transaction.
		if (index == current) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			ft.hide(fragments[current]);
		}
		if (fragments[index].isAdded()) {
			ft.show(fragments[index]);
		} else {
			ft.add(R.id.shell_content, fragments[index]);
		}
		ft.commit();
		for (int i = 0; i < TABS.length; i++) {
			// The selected state drives the highlight of the bottom bar buttons.
			findViewById(TABS[i]).setSelected(i == index);
		}
		current = index;
	}

	private void openChatFromIntent(Intent intent) {
		String friendId = intent.getStringExtra("FRIENDID");
		// A missing id, or one whose user part is the text "null", opens nothing.
		if (friendId == null || friendId.startsWith("null@")) {
			return;
		}
		// The extra is removed, so passing over this same Intent object again opens nothing.
		intent.removeExtra("FRIENDID");
		String uname = XmppService.getUsername(friendId);
		List<Contracts> list = new XNBDUtil(this).getContracts(new String[] { "name" },
				new String[] { uname }, false);
		// With no stored contact, both nick and avatar are null, and openChat then shows the
		// account name.
		Contracts c = list.size() > 0 ? list.get(0) : null;
		openChat(this, uname, c == null ? null : displayName(c), c == null ? null : c.getUpic());
	}

	/** Contact name as the lists show it: remark, else nick, else account. */
	public static String displayName(Contracts c) {
		// The remark is not trimmed but the nick is. Example: a nick of "  " falls through to the
		// account, while a remark of " " is returned as is.
		if (c.getReserve2() != null && c.getReserve2().length() > 0) {
			return c.getReserve2();
		}
		if (c.getNick() != null && c.getNick().trim().length() > 0) {
			return c.getNick();
		}
		return c.getUname();
	}

	/** Opens the one-to-one chat with account uname; UHEAD is the own avatar from prefs. */
	public static void openChat(Context context, String uname, String nick, String oppohead) {
		Intent chat = new Intent(context, MyChatActivity.class);
		// The bare account name gets the fixed server suffix to form the full chat id.
		chat.putExtra("FRIENDID", uname + "@im.example");
		// A null or empty nick falls back to the account name.
		chat.putExtra("NICK", nick == null || nick.length() == 0 ? uname : nick);
		chat.putExtra("UHEAD", new Util(context).getFromSp("userpic", ""));
		chat.putExtra("OPPOHEAD", oppohead == null ? "" : oppohead);
		// Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws,
		// so the flag is added there.
		if (!(context instanceof android.app.Activity)) {
			chat.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chat);
	}
}
