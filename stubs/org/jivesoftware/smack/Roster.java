// Stand-in for the Smack 4.0 API (in-process chat server, see standin.ChatServer): the logged-in account's contacts, read from the server.
package org.jivesoftware.smack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.Presence;

import standin.ChatServer;

public class Roster {
	private final XMPPConnection connection;

	Roster(XMPPConnection connection) {
		this.connection = connection;
	}

	/** All entries; empty before login. */
	public Collection<RosterEntry> getEntries() {
		List<RosterEntry> list = new ArrayList<RosterEntry>();
		String owner = connection.getBareUser();
		if (owner != null && connection.isAuthenticated()) {
			for (Map.Entry<String, String> e : ChatServer.rosterOf(owner).entrySet()) {
				list.add(new RosterEntry(e.getKey(), e.getValue(), null));
			}
		}
		return list;
	}

	/** The user's current presence: available when one of its sessions announced it, else unavailable. */
	public Presence getPresence(String user) {
		String bare = ChatServer.bare(user);
		Presence p = new Presence(ChatServer.isAvailable(bare) ? Presence.Type.available : Presence.Type.unavailable);
		p.setFrom(bare);
		return p;
	}
}
