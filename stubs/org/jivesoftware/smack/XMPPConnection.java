// Stand-in for the Smack 4.0 API (in-process chat server, see standin.ChatServer): a client connection.
// It talks to standin.ChatServer in the same JVM; incoming packets are handed to the listeners and
// collectors on the thread that delivers them (usually the sender's).
package org.jivesoftware.smack;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

import standin.ChatServer;

public class XMPPConnection {
	private final String serviceName;
	private volatile boolean connected;
	private volatile boolean authenticated;
	private volatile String user;
	// kept for the automatic login when a dropped connection is connected again (as Smack does)
	private boolean wasAuthenticated;
	private String loginName, loginPassword, loginResource;
	private final CopyOnWriteArrayList<ListenerWrapper> listeners = new CopyOnWriteArrayList<ListenerWrapper>();
	private final CopyOnWriteArrayList<PacketCollector> collectors = new CopyOnWriteArrayList<PacketCollector>();
	private Roster roster;

	public XMPPConnection(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getServiceName() {
		return serviceName;
	}

	public synchronized void connect() throws SmackException, IOException, XMPPException {
		if (!connected) {
			ChatServer.connect(this);
			connected = true;
			if (wasAuthenticated) {
				login(loginName, loginPassword, loginResource);
			}
		}
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isAuthenticated() {
		return authenticated;
	}

	/** The full JID (user@domain/resource) once logged in, else null. */
	public String getUser() {
		return user;
	}

	public void login(String username, String password) throws XMPPException, SmackException, IOException {
		login(username, password, "Smack");
	}

	/**
	 * Password-checked login. Messages kept for this account while it was offline are delivered,
	 * then the initial available presence is sent (Smack's default).
	 */
	public void login(String username, String password, String resource) throws XMPPException, SmackException, IOException {
		synchronized (this) {
			if (!connected) {
				throw new SmackException.NotConnectedException();
			}
			if (authenticated) {
				throw new SmackException("Already logged in to server.");
			}
			String local = username == null ? "" : username;
			if (local.contains("@")) {
				local = local.substring(0, local.indexOf("@"));
			}
			ChatServer.checkPassword(local, password);
			user = local + "@" + serviceName + "/" + (resource == null ? "Smack" : resource);
			authenticated = true;
			wasAuthenticated = true;
			loginName = local;
			loginPassword = password;
			loginResource = resource;
		}
		ChatServer.startSession(this);
		ChatServer.route(this, new Presence(Presence.Type.available));
	}

	public void sendPacket(Packet packet) throws SmackException.NotConnectedException {
		if (!connected) {
			throw new SmackException.NotConnectedException();
		}
		ChatServer.route(this, packet);
	}

	/** Closes the connection on purpose: no automatic login on a later connect. */
	public void disconnect() {
		boolean was;
		synchronized (this) {
			wasAuthenticated = false;
			was = connected;
			connected = false;
			authenticated = false;
		}
		if (was) {
			ChatServer.disconnect(this);
		}
	}

	public synchronized Roster getRoster() {
		if (roster == null) {
			roster = new Roster(this);
		}
		return roster;
	}

	public void addPacketListener(PacketListener listener, PacketFilter filter) {
		if (listener != null) {
			// A null listener is skipped here, where Smack throws. Adding one listener twice keeps
			// both wrappers, so it runs twice per packet, whereas Smack keys listeners by instance
			// and replaces the first.
			listeners.add(new ListenerWrapper(listener, filter));
		}
	}

	public void removePacketListener(PacketListener listener) {
		for (ListenerWrapper w : listeners) {
			if (w.listener == listener) {
				listeners.remove(w);
			}
		}
	}

	public PacketCollector createPacketCollector(PacketFilter filter) {
		PacketCollector c = new PacketCollector(this, filter);
		collectors.add(c);
		return c;
	}

	void removePacketCollector(PacketCollector collector) {
		collectors.remove(collector);
	}

	/** Stand-in server side: hands an incoming packet to the collectors and listeners. */
	public void processIncoming(Packet packet) {
		for (PacketCollector c : collectors) {
			c.processPacket(packet);
		}
		for (ListenerWrapper w : listeners) {
			if (w.filter == null || w.filter.accept(packet)) {
				try {
					w.listener.processPacket(packet);
				} catch (RuntimeException e) {
					// as Smack does: a failing listener does not stop delivery to the others
					e.printStackTrace();
				}
			}
		}
	}

	/** Stand-in server side: the server dropped this connection (e.g. the network went away). */
	public synchronized void serverClosed() {
		connected = false;
		authenticated = false;
	}

	/** Shortcut used by the server for the bare JID of the logged-in account. */
	public String getBareUser() {
		String u = user;
		return u == null ? null : (u.contains("/") ? u.substring(0, u.indexOf('/')) : u);
	}

	@Override
	public String toString() {
		return "XMPPConnection[" + (user == null ? serviceName : user) + (connected ? "" : ", closed") + "]";
	}

	private static class ListenerWrapper {
		final PacketListener listener;
		final PacketFilter filter;

		ListenerWrapper(PacketListener listener, PacketFilter filter) {
			this.listener = listener;
			this.filter = filter;
		}
	}
}
