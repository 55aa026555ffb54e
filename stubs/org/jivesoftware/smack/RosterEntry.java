// Stand-in for the Smack 4.0 API (in-process chat server, see standin.ChatServer): one contact in a roster.
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.RosterPacket;

public class RosterEntry {
	private final String user;
	private final String name;
	private final RosterPacket.ItemStatus status;

	RosterEntry(String user, String name, RosterPacket.ItemStatus status) {
		this.user = user;
		this.name = name;
		this.status = status;
	}

	/** The contact's bare JID. */
	public String getUser() {
		return user;
	}

	public String getName() {
		return name;
	}

	/** Pending subscription, or null when none (entries the server admin adds have none). */
	public RosterPacket.ItemStatus getStatus() {
		return status;
	}

	@Override
	public String toString() {
		return (name == null ? "" : name + ": ") + user;
	}
}
