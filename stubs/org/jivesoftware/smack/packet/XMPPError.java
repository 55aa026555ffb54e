// Stand-in for the Smack 4.0 API (in-process chat server, see standin.ChatServer): a stanza error.
// toString() prints "condition(code)", e.g. "conflict(409)" for a taken account name.
package org.jivesoftware.smack.packet;

public class XMPPError {
	private final Condition condition;
	private final String message;

	public XMPPError(Condition condition) {
		this(condition, null);
	}

	public XMPPError(Condition condition, String message) {
		this.condition = condition;
		this.message = message;
	}

	public String getCondition() {
		return condition.toString();
	}

	public int getCode() {
		return condition.code;
	}

	public String getMessage() {
		return message;
	}

	public String toXML() {
		return "<error code=\"" + condition.code + "\"><" + condition
				+ " xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/>"
				+ (message == null ? "" : "<text>" + Packet.escape(message) + "</text>") + "</error>";
	}

	@Override
	public String toString() {
		return condition + "(" + condition.code + ")" + (message == null ? "" : " " + message);
	}

	public static class Condition {
		public static final Condition bad_request = new Condition("bad-request", 400);
		public static final Condition not_authorized = new Condition("not-authorized", 401);
		public static final Condition item_not_found = new Condition("item-not-found", 404);
		public static final Condition remote_server_not_found = new Condition("remote-server-not-found", 404);
		public static final Condition not_acceptable = new Condition("not-acceptable", 406);
		public static final Condition conflict = new Condition("conflict", 409);
		public static final Condition service_unavailable = new Condition("service-unavailable", 503);

		private final String value;
		private final int code;

		public Condition(String value, int code) {
			this.value = value;
			this.code = code;
		}

		@Override
		public String toString() {
			return value;
		}
	}
}
