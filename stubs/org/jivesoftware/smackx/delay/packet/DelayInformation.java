// Stand-in for the Smack 4.0 API (in-process chat server, see standin.ChatServer): the jabber:x:delay stamp the server puts on a message it kept while the addressee was offline.
package org.jivesoftware.smackx.delay.packet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;

public class DelayInformation implements PacketExtension {
	private final Date stamp;
	private String from;

	public DelayInformation(Date stamp) {
		this.stamp = stamp;
	}

	/** When the server received the message. */
	public Date getStamp() {
		return stamp;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	@Override
	public String getElementName() {
		return "x";
	}

	@Override
	public String getNamespace() {
		return "jabber:x:delay";
	}

	@Override
	public CharSequence toXML() {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		StringBuilder sb = new StringBuilder("<x xmlns=\"jabber:x:delay\" stamp=\"").append(f.format(stamp)).append('"');
		if (from != null) {
			sb.append(" from=\"").append(Packet.escape(from)).append('"');
		}
		return sb.append("/>").toString();
	}
}
