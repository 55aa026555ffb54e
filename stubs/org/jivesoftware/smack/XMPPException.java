// Stand-in for the Smack 4.0 API (in-process chat server, see standin.ChatServer): failures the server reports.
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.XMPPError;

public abstract class XMPPException extends Exception {
	private static final long serialVersionUID = 1L;

	protected XMPPException(String message) {
		super(message);
	}

	/** The server answered with an error. */
	public static class XMPPErrorException extends XMPPException {
		private static final long serialVersionUID = 1L;

		public XMPPErrorException(XMPPError error) {
			super(error.toString());
		}
	}
}
