// Stand-in for the Smack 4.0 API (in-process chat server, see standin.ChatServer): packets of one class (e.g. Message.class).
package org.jivesoftware.smack.filter;

import org.jivesoftware.smack.packet.Packet;

public class PacketTypeFilter implements PacketFilter {
	private final Class<? extends Packet> type;

	public PacketTypeFilter(Class<? extends Packet> type) {
		this.type = type;
	}

	@Override
	public boolean accept(Packet packet) {
		return type.isInstance(packet);
	}
}
