// Stand-in for the Smack 4.0 API (in-process chat server, see standin.ChatServer): base of every stanza.
package org.jivesoftware.smack.packet;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

public abstract class Packet implements Cloneable {
	private static final String PREFIX = randomPrefix();
	private static final AtomicLong ID = new AtomicLong();

	private String packetID = nextID();
	private String to;
	private String from;
	private XMPPError error;
	private List<PacketExtension> extensions = new ArrayList<PacketExtension>();

	/** A new id for every packet: a random prefix per JVM plus a counter. */
	public static String nextID() {
		return PREFIX + ID.incrementAndGet();
	}

	private static String randomPrefix() {
		String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
		Random r = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 5; i++) {
			sb.append(chars.charAt(r.nextInt(chars.length())));
		}
		return sb.append('-').toString();
	}

	public String getPacketID() {
		return packetID;
	}

	public void setPacketID(String packetID) {
		this.packetID = packetID;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public XMPPError getError() {
		return error;
	}

	public void setError(XMPPError error) {
		this.error = error;
	}

	public synchronized List<PacketExtension> getExtensions() {
		return new ArrayList<PacketExtension>(extensions);
	}

	public synchronized void addExtension(PacketExtension extension) {
		if (extension != null) {
			extensions.add(extension);
		}
	}

	@SuppressWarnings("unchecked")
	public synchronized <PE extends PacketExtension> PE getExtension(String elementName, String namespace) {
		for (PacketExtension ext : extensions) {
			if ((elementName == null || elementName.equals(ext.getElementName())) && namespace != null
					&& namespace.equals(ext.getNamespace())) {
				return (PE) ext;
			}
		}
		return null;
	}

	/** A copy for delivery: same id and fields, its own extension list. */
	public synchronized Packet copy() {
		try {
			Packet p = (Packet) super.clone();
			p.extensions = new ArrayList<PacketExtension>(extensions);
			return p;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public abstract CharSequence toXML();

	/** Common attributes: id, to, from. */
	protected String attributes() {
		StringBuilder sb = new StringBuilder();
		attr(sb, "id", packetID);
		attr(sb, "to", to);
		attr(sb, "from", from);
		return sb.toString();
	}

	/** The error and the extensions as child elements. */
	protected String children() {
		StringBuilder sb = new StringBuilder();
		for (PacketExtension ext : getExtensions()) {
			sb.append(ext.toXML());
		}
		if (error != null) {
			sb.append(error.toXML());
		}
		return sb.toString();
	}

	protected static void attr(StringBuilder sb, String name, Object value) {
		if (value != null) {
			sb.append(' ').append(name).append("=\"").append(escape(value.toString())).append('"');
		}
	}

	protected static void element(StringBuilder sb, String name, String text) {
		if (text != null) {
			sb.append('<').append(name).append('>').append(escape(text)).append("</").append(name).append('>');
		}
	}

	public static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	@Override
	public String toString() {
		return toXML().toString();
	}
}
