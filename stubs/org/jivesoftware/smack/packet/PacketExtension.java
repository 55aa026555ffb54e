// Stand-in for the Smack 4.0 API (in-process chat server, see standin.ChatServer): an extension element of a packet.
package org.jivesoftware.smack.packet;

public interface PacketExtension {
	String getElementName();

	String getNamespace();

	CharSequence toXML();
}
