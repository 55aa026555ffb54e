/*
 * Keeps one process-wide XMPP connection in a static field, and every method takes the class lock.
 * getConnection creates and connects the connection lazily. A failed connect is only logged, so
 * callers can get back an unconnected connection and should check isConnected. closeConnection
 * disconnects and drops it, so the next call builds a fresh one.
 */
package com.gallavik.chat.service;

import com.gallavik.nxtapp.common.LogUtil;

import org.jivesoftware.smack.XMPPConnection;

/**
 * Holds the one chat connection: made and connected on first use, dropped by closeConnection.
 */
public class XmppConnection {
	public static final String SERVER_NAME = "im.example";
	private static final String TAG = "XmppConnection";
	private static XMPPConnection connection;

	/** The connection; created when there is none, connected again when it was dropped. */
	public static synchronized XMPPConnection getConnection() {
		if (connection == null || !connection.isConnected()) {
			openConnection();
		}
		return connection;
	}

	/** Creates the connection if needed and (re)connects it. */
	public static synchronized void openConnection() {
		if (connection == null) {
			connection = new XMPPConnection(SERVER_NAME);
		}
		if (!connection.isConnected()) {
			try {
				// Connect errors are caught here and only logged, so openConnection never throws
				// from connect.
				connection.connect();
			} catch (Exception e) {
				LogUtil.LogE(TAG, "connect failed: " + e);
			}
		}
	}

	public static synchronized boolean isConnected() {
		return connection != null && connection.isConnected();
	}

	/** Disconnects and forgets the connection; the next getConnection makes a new one. */
	public static synchronized void closeConnection() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}
}
