// Stand-in for the Smack 4.0 API (in-process chat server, see standin.ChatServer): one per connection; makes Chats.
package org.jivesoftware.smack;

import java.util.Map;
import java.util.WeakHashMap;

public class ChatManager {
	private static final Map<XMPPConnection, ChatManager> INSTANCES = new WeakHashMap<XMPPConnection, ChatManager>();
	private final XMPPConnection connection;

	public static synchronized ChatManager getInstanceFor(XMPPConnection connection) {
		ChatManager m = INSTANCES.get(connection);
		if (m == null) {
			m = new ChatManager(connection);
			INSTANCES.put(connection, m);
		}
		return m;
	}

	private ChatManager(XMPPConnection connection) {
		this.connection = connection;
	}

	/** A chat with userJID (incoming messages reach the connection's packet listeners, not the listener). */
	public Chat createChat(String userJID, MessageListener listener) {
		return new Chat(this, userJID);
	}

	XMPPConnection getConnection() {
		return connection;
	}
}
