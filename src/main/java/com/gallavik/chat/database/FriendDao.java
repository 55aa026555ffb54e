/*
 * Looks up one contact by user name in the local contacts table through XNBDUtil and never returns
 * null.
 */
package com.gallavik.chat.database;

import android.content.Context;

import com.gallavik.chat.model.Contracts;
import com.gallavik.ynt.database.XNBDUtil;

import java.util.List;

/**
 * 本地好友表（联系人表，由 RosterTask 同步）上的查询。
 */
public class FriendDao {
	private final Context context;

	public FriendDao(Context context) {
		this.context = context;
	}

	/**
	 * The stored contact with this user name; a contact holding only the name when none is stored
	 * (callers put the result into a Bundle without a null check).
	 */
	public Contracts getFriendDetail(String uname) {
		List<Contracts> list = new XNBDUtil(context).getContracts(new String[] { "name" }, new String[] { uname }, false);
		// When several rows share the name, only the first one is used.
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		// All Contracts fields start as "", so the fallback has only uname set and empty strings
		// everywhere else.
		Contracts c = new Contracts();
		c.setUname(uname);
		return c;
	}
}
