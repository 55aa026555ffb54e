// Stand-in for the Smack 4.0 API (in-process chat server, see standin.ChatServer): a one-to-one conversation.
package org.jivesoftware.smack;

import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.packet.Message;

public class Chat {
	private final ChatManager manager;
	private final String participant;
	private final String threadID;
	private final CopyOnWriteArrayList<MessageListener> listeners = new CopyOnWriteArrayList<MessageListener>();

	Chat(ChatManager manager, String participant, String threadID) {
		this.manager = manager;
		this.participant = participant;
		this.threadID = threadID;
	}

	public String getParticipant() {
		return participant;
	}

	public String getThreadID() {
		return threadID;
	}

	public void addMessageListener(MessageListener listener) {
		listeners.addIfAbsent(listener);
	}

	public void sendMessage(String text) throws SmackException.NotConnectedException {
		Message m = new Message();
		m.setBody(text);
		sendMessage(m);
	}

	/** Addresses the message to the participant as a chat message of this thread and sends it. */
	public void sendMessage(Message message) throws SmackException.NotConnectedException {
		message.setTo(participant);
		message.setType(Message.Type.chat);
		message.setThread(threadID);
		manager.getConnection().sendPacket(message);
	}

	void deliver(Message message) {
		for (MessageListener l : listeners) {
			l.processMessage(this, message);
		}
	}
}
