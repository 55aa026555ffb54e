// Stand-in for the Smack 4.0 API (in-process chat server, see standin.ChatServer): a stanza error.
// toString() prints "condition(code)", e.g. "conflict(409)" for a taken account name.
package org.jivesoftware.smack.packet;

public class XMPPError {
	private final Condition condition;

	public XMPPError(Condition condition) {
		this.condition = condition;
	}

	/**
	 * No type attribute is written, unlike Smack, which adds the condition's error type (such as
	 * cancel).
	 */
	public String toXML() {
		return "<error code=\"" + condition.code + "\"><" + condition + " xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error>";
	}

	@Override
	public String toString() {
		return condition + "(" + condition.code + ")";
	}

	public static class Condition {
		public static final Condition not_authorized = new Condition("not-authorized", 401);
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
