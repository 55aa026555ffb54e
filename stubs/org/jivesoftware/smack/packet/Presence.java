// Stand-in for the Smack 4.0 API (in-process chat server, see standin.ChatServer): a presence stanza.
package org.jivesoftware.smack.packet;

public class Presence extends Packet {
	public enum Type {
		available, unavailable, subscribe, subscribed, unsubscribe, unsubscribed, error
	}

	private Type type;
	private String status;

	public Presence(Type type) {
		setType(type);
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		if (type == null) {
			throw new NullPointerException("Type cannot be null");
		}
		this.type = type;
	}

	public boolean isAvailable() {
		return type == Type.available;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public CharSequence toXML() {
		StringBuilder sb = new StringBuilder("<presence");
		sb.append(attributes());
		if (type != Type.available) {
			attr(sb, "type", type);
		}
		sb.append('>');
		element(sb, "status", status);
		sb.append(children());
		return sb.append("</presence>").toString();
	}
}
