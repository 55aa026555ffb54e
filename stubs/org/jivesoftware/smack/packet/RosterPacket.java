// Stand-in for the Smack 4.0 API (in-process chat server, see standin.ChatServer): only the roster
// item's pending-subscription status is used.
package org.jivesoftware.smack.packet;

public class RosterPacket {
	/** Pending subscription state of a roster item; null means none is pending. */
	public enum ItemStatus {
		subscribe, unsubscribe
	}
}
