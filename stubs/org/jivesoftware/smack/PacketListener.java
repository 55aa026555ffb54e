// Stand-in for the Smack 4.0 API (in-process chat server, see standin.ChatServer): called for each incoming packet its filter accepts.
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.Packet;

public interface PacketListener {
	void processPacket(Packet packet);
}
