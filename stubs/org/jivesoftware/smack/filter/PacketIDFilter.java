// Stand-in for the Smack 4.0 API (in-process chat server, see standin.ChatServer): packets with one id (answers to a request).
package org.jivesoftware.smack.filter;

import org.jivesoftware.smack.packet.Packet;

public class PacketIDFilter implements PacketFilter {
	private final String packetID;

	/**
	 * A null id matches nothing here, while Smack's constructor throws IllegalArgumentException.
	 */
	public PacketIDFilter(String packetID) {
		this.packetID = packetID;
	}

	@Override
	public boolean accept(Packet packet) {
		return packetID != null && packetID.equals(packet.getPacketID());
	}
}
