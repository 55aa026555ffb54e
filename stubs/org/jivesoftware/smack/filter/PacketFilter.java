// Stand-in for the Smack 4.0 API (in-process chat server, see standin.ChatServer): chooses packets for a listener or collector.
package org.jivesoftware.smack.filter;

import org.jivesoftware.smack.packet.Packet;

public interface PacketFilter {
	boolean accept(Packet packet);
}
