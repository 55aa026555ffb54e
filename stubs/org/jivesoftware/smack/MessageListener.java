// Stand-in for the Smack 4.0 API (in-process chat server, see standin.ChatServer): listener of one Chat.
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.Message;

public interface MessageListener {
	void processMessage(Chat chat, Message message);
}
