// Stand-in for the Smack 4.0 API (in-process chat server, see standin.ChatServer): a presence stanza.
package org.jivesoftware.smack.packet;

public class Presence extends Packet {
	/**
	 * Only three types here; Smack also has subscribe, subscribed, unsubscribe, unsubscribed and
	 * probe.
	 */
	public enum Type {
		available, unavailable, error
	}

	private Type type;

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

	@Override
	public CharSequence toXML() {
		StringBuilder sb = new StringBuilder("<presence");
		sb.append(attributes());
		if (type != Type.available) {
			attr(sb, "type", type);
		}
		sb.append('>');
		sb.append(children());
		return sb.append("</presence>").toString();
	}
}
