// Stand-in for the Smack 4.0 API (in-process chat server, see standin.ChatServer): a group chat room (room@conference.im.example).
// Joined members get every groupchat message sent to the room, from room/nick of the sender.
package org.jivesoftware.smackx.muc;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

public class MultiUserChat {
	/**
	 * Join waits a fixed five seconds, while Smack waits for the connection's packet reply
	 * timeout.
	 */
	private static final long REPLY_TIMEOUT = 5000;
	private final XMPPConnection connection;
	private final String room;

	public MultiUserChat(XMPPConnection connection, String room) {
		this.connection = connection;
		this.room = room;
	}

	/** Enters the room under nickname; the room answers with our own presence, or an error (e.g. nick taken). */
	public void join(String nickname) throws XMPPException.XMPPErrorException, SmackException.NoResponseException,
			SmackException.NotConnectedException {
		final String occupant = room + "/" + nickname;
		// Smack adds the MUC initial-presence extension to this presence; this stub sends it bare.
		Presence p = new Presence(Presence.Type.available);
		p.setTo(occupant);
		PacketCollector collector = connection.createPacketCollector(new PacketFilter() {
			@Override
			public boolean accept(Packet packet) {
				return packet instanceof Presence && occupant.equals(packet.getFrom());
			}
		});
		try {
			connection.sendPacket(p);
			Presence answer = (Presence) collector.nextResult(REPLY_TIMEOUT);
			if (answer == null) {
				throw new SmackException.NoResponseException();
			}
			if (answer.getError() != null) {
				throw new XMPPException.XMPPErrorException(answer.getError());
			}
		} finally {
			collector.cancel();
		}
	}

	/** Sends a groupchat message to the room (the server refuses it from one who has not joined). */
	public void sendMessage(Message message) throws XMPPException, SmackException.NotConnectedException {
		message.setTo(room);
		message.setType(Message.Type.groupchat);
		connection.sendPacket(message);
	}
}
