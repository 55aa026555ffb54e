// Stand-in for the Smack 4.0 API (in-process chat server, see standin.ChatServer): one per connection; makes Chats and hands them incoming chat messages.
package org.jivesoftware.smack;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

import standin.ChatServer;

public class ChatManager {
	private static final Map<XMPPConnection, ChatManager> INSTANCES = new WeakHashMap<XMPPConnection, ChatManager>();
	private final XMPPConnection connection;
	private final CopyOnWriteArrayList<Chat> chats = new CopyOnWriteArrayList<Chat>();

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
		connection.addPacketListener(new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				Message m = (Message) packet;
				String from = ChatServer.bare(m.getFrom());
				for (Chat chat : chats) {
					if (ChatServer.bare(chat.getParticipant()).equals(from)) {
						chat.deliver(m);
					}
				}
			}
		}, new PacketFilter() {
			@Override
			public boolean accept(Packet packet) {
				return packet instanceof Message && ((Message) packet).getType() == Message.Type.chat
						&& packet.getFrom() != null;
			}
		});
	}

	public Chat createChat(String userJID, MessageListener listener) {
		Chat chat = new Chat(this, userJID, Packet.nextID());
		if (listener != null) {
			chat.addMessageListener(listener);
		}
		chats.add(chat);
		return chat;
	}

	XMPPConnection getConnection() {
		return connection;
	}
}
