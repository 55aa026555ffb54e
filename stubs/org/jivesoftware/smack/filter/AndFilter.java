// Stand-in for the Smack 4.0 API (in-process chat server, see standin.ChatServer): all given filters must accept.
package org.jivesoftware.smack.filter;

import org.jivesoftware.smack.packet.Packet;

public class AndFilter implements PacketFilter {
	private final PacketFilter[] filters;

	public AndFilter(PacketFilter... filters) {
		this.filters = filters;
	}

	@Override
	public boolean accept(Packet packet) {
		for (PacketFilter f : filters) {
			if (!f.accept(packet)) {
				return false;
			}
		}
		return true;
	}
}
