// Stand-in for the Smack 4.0 API (in-process chat server, see standin.ChatServer): client-side failures.
package org.jivesoftware.smack;

public class SmackException extends Exception {
	private static final long serialVersionUID = 1L;

	public SmackException(String message) {
		super(message);
	}

	/** The connection is closed (or was never opened). */
	public static class NotConnectedException extends SmackException {
		private static final long serialVersionUID = 1L;

		public NotConnectedException() {
			super("Client is not, or no longer, connected");
		}
	}

	/** No answer within the reply timeout. */
	public static class NoResponseException extends SmackException {
		private static final long serialVersionUID = 1L;

		public NoResponseException() {
			super("No response received within packet reply timeout");
		}
	}
}
