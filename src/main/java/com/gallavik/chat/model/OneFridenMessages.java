/*
 * A per-conversation container with a synchronized message list and an unread counter. Iterating
 * MessageList still needs a synchronized block on the list itself, as for any
 * Collections.synchronizedList.
 */
package com.gallavik.chat.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 一个好友（或群）的消息：内存中的消息列表和未读数。列表由监听线程和界面线程共用，所以是同步的。
 */
public class OneFridenMessages {
	public List<Msg> MessageList = Collections.synchronizedList(new ArrayList<Msg>());
	public int NewMessageCount = 0;
}
