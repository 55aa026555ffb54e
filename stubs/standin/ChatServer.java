// Stand-in chat server: an in-process XMPP-like server for domain im.example behind the Smack 4.0
// stand-in (org.jivesoftware.smack.XMPPConnection). It keeps accounts (in-band registration answers
// RESULT, or ERROR conflict(409) for a taken name), checks passwords at login, tracks presence,
// serves rosters that its admin calls fill, routes messages to the addressee's connections (resource
// ignored), keeps messages for an account that is not logged in and hands them over, stamped with a
// jabber:x:delay DelayInformation, when it logs in, and runs rooms (room@conference.im.example)
// whose members (joined, or added by its admin call) get each groupchat message from room/nick; a
// message from one who is not a member is refused. Delivery is synchronous, on the sender's thread.
// Seeded accounts: demo/123456 and farmer2/123456, each on the other's roster.
package standin;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Registration;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smackx.delay.packet.DelayInformation;

public final class ChatServer {
	public static final String DOMAIN = "im.example";
	public static final String CONFERENCE = "conference." + DOMAIN;

	private static final Map<String, String> accounts = new LinkedHashMap<String, String>(); // local part -> password
	private static final Map<String, Map<String, String>> rosters = new HashMap<String, Map<String, String>>(); // owner bare -> (contact bare -> name)
	private static final Set<XMPPConnection> connections = new LinkedHashSet<XMPPConnection>();
	private static final Map<String, List<XMPPConnection>> sessions = new HashMap<String, List<XMPPConnection>>(); // bare -> logged-in connections
	private static final Set<XMPPConnection> available = new HashSet<XMPPConnection>();
	private static final Map<String, List<Message>> offline = new HashMap<String, List<Message>>(); // bare -> kept messages
	private static final Map<String, Map<String, String>> rooms = new HashMap<String, Map<String, String>>(); // room -> (member bare -> nick)

	static {
		seed();
	}

	private ChatServer() {
	}

	// ---------------------------------------------------------------- admin calls (tests, demo data)

	/** Closes every connection and goes back to the seeded accounts and rosters. */
	public static void reset() {
		List<XMPPConnection> open;
		synchronized (ChatServer.class) {
			open = new ArrayList<XMPPConnection>(connections);
			connections.clear();
			accounts.clear();
			rosters.clear();
			sessions.clear();
			available.clear();
			offline.clear();
			rooms.clear();
			seed();
		}
		for (XMPPConnection c : open) {
			c.serverClosed();
		}
	}

	private static void seed() {
		accounts.put("demo", "123456");
		accounts.put("farmer2", "123456");
		roster("demo@" + DOMAIN).put("farmer2@" + DOMAIN, "farmer2");
		roster("farmer2@" + DOMAIN).put("demo@" + DOMAIN, "demo");
	}

	/** Creates an account; false when the name is taken. */
	public static synchronized boolean addAccount(String user, String password) {
		String local = local(user);
		if (accounts.containsKey(local)) {
			return false;
		}
		accounts.put(local, password);
		return true;
	}

	public static synchronized boolean hasAccount(String user) {
		return accounts.containsKey(local(user));
	}

	/** Puts friendJid (bare or local part) with a display name on owner's roster, as a server admin would. */
	public static synchronized void addRosterEntry(String owner, String friendJid, String name) {
		roster(bare(owner)).put(bare(friendJid), name);
	}

	/** Makes userJid a member of the room under nick (the room is created if needed). */
	public static synchronized void addRoomMember(String roomJid, String userJid, String nick) {
		room(bare(roomJid)).put(bare(userJid), nick);
	}

	/** True while the user has a logged-in connection. */
	public static synchronized boolean isOnline(String user) {
		List<XMPPConnection> list = sessions.get(bare(user));
		return list != null && !list.isEmpty();
	}

	/** The server drops the user's connections (as when the network goes away); the clients see them closed. */
	public static void dropConnections(String user) {
		List<XMPPConnection> dropped = new ArrayList<XMPPConnection>();
		synchronized (ChatServer.class) {
			List<XMPPConnection> list = sessions.remove(bare(user));
			if (list != null) {
				dropped.addAll(list);
			}
			connections.removeAll(dropped);
			available.removeAll(dropped);
		}
		for (XMPPConnection c : dropped) {
			c.serverClosed();
		}
	}

	// ---------------------------------------------------------------- called by the Smack stand-in

	public static synchronized void connect(XMPPConnection c) throws SmackException {
		if (!DOMAIN.equals(c.getServiceName())) {
			throw new SmackException("remote-server-not-found: " + c.getServiceName());
		}
		connections.add(c);
	}

	public static synchronized void checkPassword(String local, String password) throws XMPPException {
		String pw = accounts.get(local);
		if (pw == null || !pw.equals(password)) {
			throw new XMPPException.XMPPErrorException(new XMPPError(XMPPError.Condition.not_authorized));
		}
	}

	/** A connection has logged in: it becomes a session and gets the messages kept for its account. */
	public static void startSession(XMPPConnection c) {
		List<Message> kept;
		synchronized (ChatServer.class) {
			String bare = c.getBareUser();
			List<XMPPConnection> list = sessions.get(bare);
			if (list == null) {
				list = new ArrayList<XMPPConnection>();
				sessions.put(bare, list);
			}
			list.add(c);
			kept = offline.remove(bare);
		}
		if (kept != null) {
			for (Message m : kept) {
				m.setTo(c.getUser());
				c.processIncoming(m);
			}
		}
	}

	public static synchronized void disconnect(XMPPConnection c) {
		connections.remove(c);
		available.remove(c);
		for (List<XMPPConnection> list : sessions.values()) {
			list.remove(c);
		}
	}

	public static synchronized Map<String, String> rosterOf(String owner) {
		return new LinkedHashMap<String, String>(roster(bare(owner)));
	}

	public static synchronized boolean isAvailable(String user) {
		String bare = bare(user);
		for (XMPPConnection c : available) {
			if (bare.equals(c.getBareUser()) && c.isAuthenticated()) {
				return true;
			}
		}
		return false;
	}

	/** Handles one packet sent by c; the sender's object is not changed (a copy travels). */
	public static void route(XMPPConnection c, Packet packet) {
		Packet p = packet.copy();
		if (c.isAuthenticated()) {
			p.setFrom(c.getUser());
		}
		if (p instanceof IQ) {
			handleIQ(c, (IQ) p);
		} else if (!c.isAuthenticated()) {
			// stanzas before login are ignored
		} else if (p instanceof Presence) {
			handlePresence(c, (Presence) p);
		} else if (p instanceof Message) {
			handleMessage(c, (Message) p);
		}
	}

	private static void handleIQ(XMPPConnection c, IQ iq) {
		IQ answer;
		if (iq instanceof Registration && iq.getType() == IQ.Type.SET) {
			Map<String, String> a = ((Registration) iq).getAttributes();
			String user = a.get("username");
			String pw = a.get("password");
			synchronized (ChatServer.class) {
				if (user == null || pw == null || user.length() == 0 || pw.length() == 0 || user.matches(".*[@/\\s].*")) {
					answer = IQ.createErrorResponse(iq, new XMPPError(XMPPError.Condition.not_acceptable));
				} else if (accounts.containsKey(user)) {
					answer = IQ.createErrorResponse(iq, new XMPPError(XMPPError.Condition.conflict));
				} else {
					accounts.put(user, pw);
					answer = IQ.createResultIQ(iq);
				}
			}
		} else if (iq.getType() == IQ.Type.GET || iq.getType() == IQ.Type.SET) {
			answer = IQ.createErrorResponse(iq, new XMPPError(XMPPError.Condition.service_unavailable));
		} else {
			return;
		}
		answer.setFrom(DOMAIN);
		c.processIncoming(answer);
	}

	private static void handlePresence(XMPPConnection c, Presence p) {
		if (p.getTo() == null) {
			synchronized (ChatServer.class) {
				if (p.getType() == Presence.Type.available) {
					available.add(c);
				} else if (p.getType() == Presence.Type.unavailable) {
					available.remove(c);
				}
			}
			return;
		}
		if (!CONFERENCE.equals(domain(p.getTo()))) {
			return; // subscriptions are not handled: rosters are kept by the server admin
		}
		String room = bare(p.getTo());
		String nick = resource(p.getTo());
		String member = c.getBareUser();
		Presence answer;
		synchronized (ChatServer.class) {
			Map<String, String> members = room(room);
			if (p.getType() == Presence.Type.unavailable) {
				members.remove(member);
				answer = new Presence(Presence.Type.unavailable);
			} else if (nick.length() == 0) {
				answer = new Presence(Presence.Type.error);
				answer.setError(new XMPPError(XMPPError.Condition.not_acceptable));
			} else if (members.containsValue(nick) && !nick.equals(members.get(member))) {
				answer = new Presence(Presence.Type.error);
				answer.setError(new XMPPError(XMPPError.Condition.conflict));
			} else {
				members.put(member, nick);
				answer = new Presence(Presence.Type.available);
			}
		}
		answer.setFrom(room + "/" + nick);
		answer.setTo(c.getUser());
		c.processIncoming(answer);
	}

	private static void handleMessage(XMPPConnection c, Message m) {
		if (m.getMsgTime() == null || m.getMsgTime().length() == 0) {
			m.setMsgTime(String.valueOf(System.currentTimeMillis()));
		}
		if (m.getTo() == null) {
			return;
		}
		String to = bare(m.getTo());
		String domain = domain(to);
		List<XMPPConnection> targets = new ArrayList<XMPPConnection>();
		if (CONFERENCE.equals(domain)) {
			if (m.getType() != Message.Type.groupchat || resource(m.getTo()).length() > 0) {
				bounce(c, m, XMPPError.Condition.not_acceptable);
				return;
			}
			String sender = c.getBareUser();
			String nick;
			synchronized (ChatServer.class) {
				Map<String, String> members = room(to);
				nick = members.get(sender);
				for (String member : members.keySet()) {
					List<XMPPConnection> list = sessions.get(member);
					if (nick != null && list != null) {
						targets.addAll(list);
					}
				}
			}
			if (nick == null) {
				// only those who joined (or whom the admin added) may speak in a room
				bounce(c, m, XMPPError.Condition.not_acceptable);
				return;
			}
			m.setFrom(to + "/" + nick);
		} else if (DOMAIN.equals(domain) && hasAccount(to)) {
			synchronized (ChatServer.class) {
				List<XMPPConnection> list = sessions.get(to);
				if (list == null || list.isEmpty()) {
					DelayInformation delay = new DelayInformation(new Date());
					delay.setFrom(DOMAIN);
					m.addExtension(delay);
					List<Message> kept = offline.get(to);
					if (kept == null) {
						kept = new ArrayList<Message>();
						offline.put(to, kept);
					}
					kept.add(m);
					return;
				}
				targets.addAll(list);
			}
		} else {
			bounce(c, m, DOMAIN.equals(domain) ? XMPPError.Condition.service_unavailable
					: XMPPError.Condition.remote_server_not_found);
			return;
		}
		for (XMPPConnection t : targets) {
			t.processIncoming(m.copy());
		}
	}

	/** An error message back to the sender: same id, no body. */
	private static void bounce(XMPPConnection c, Message m, XMPPError.Condition condition) {
		Message e = new Message(c.getUser(), Message.Type.error);
		e.setPacketID(m.getPacketID());
		e.setFrom(m.getTo());
		e.setError(new XMPPError(condition));
		c.processIncoming(e);
	}

	// ---------------------------------------------------------------- JIDs

	/** "u@d/r" -> "u@d"; a plain "u" becomes "u@im.example". */
	public static String bare(String jid) {
		if (jid == null) {
			return "";
		}
		String b = jid.contains("/") ? jid.substring(0, jid.indexOf('/')) : jid;
		return b.contains("@") || b.length() == 0 ? b : b + "@" + DOMAIN;
	}

	private static String local(String jid) {
		String b = bare(jid);
		return b.contains("@") ? b.substring(0, b.indexOf('@')) : b;
	}

	private static String domain(String jid) {
		String b = bare(jid);
		return b.contains("@") ? b.substring(b.indexOf('@') + 1) : b;
	}

	private static String resource(String jid) {
		return jid != null && jid.contains("/") ? jid.substring(jid.indexOf('/') + 1) : "";
	}

	private static Map<String, String> roster(String owner) {
		Map<String, String> r = rosters.get(owner);
		if (r == null) {
			r = new LinkedHashMap<String, String>();
			rosters.put(owner, r);
		}
		return r;
	}

	private static Map<String, String> room(String room) {
		Map<String, String> r = rooms.get(room);
		if (r == null) {
			r = new LinkedHashMap<String, String>();
			rooms.put(room, r);
		}
		return r;
	}
}
