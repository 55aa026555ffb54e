// Stand-in for the Smack 4.0 API (in-process chat server, see standin.ChatServer): queues the incoming packets its filter accepts until cancelled.
package org.jivesoftware.smack;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

public class PacketCollector {
	private final XMPPConnection connection;
	private final PacketFilter filter;
	/**
	 * The queue is unbounded here; Smack's collector caps its queue and drops the oldest packet
	 * when full.
	 */
	private final LinkedBlockingQueue<Packet> queue = new LinkedBlockingQueue<Packet>();

	PacketCollector(XMPPConnection connection, PacketFilter filter) {
		this.connection = connection;
		this.filter = filter;
	}

	void processPacket(Packet packet) {
		if (filter == null || filter.accept(packet)) {
			queue.add(packet);
		}
	}

	/** The next packet, or null when none arrives within timeout ms. */
	public Packet nextResult(long timeout) {
		try {
			return queue.poll(timeout, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}

	public void cancel() {
		connection.removePacketCollector(this);
	}
}
