// Stand-in for the Smack 4.0 API (in-process chat server, see standin.ChatServer): a one-to-one conversation.
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.Message;

public class Chat {
	private final ChatManager manager;
	private final String participant;

	Chat(ChatManager manager, String participant) {
		this.manager = manager;
		this.participant = participant;
	}

	/** Addresses the message to the participant as a chat message and sends it. */
	public void sendMessage(Message message) throws SmackException.NotConnectedException {
		// No thread id is set, unlike Smack's Chat, which adds one to each message.
		message.setTo(participant);
		message.setType(Message.Type.chat);
		manager.getConnection().sendPacket(message);
	}
}
