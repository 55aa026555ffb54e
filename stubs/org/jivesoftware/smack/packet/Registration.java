// Stand-in for the Smack 4.0 API (in-process chat server, see standin.ChatServer): in-band account
// registration (jabber:iq:register); a SET carries the attributes username, password, email, name.
package org.jivesoftware.smack.packet;

import java.util.LinkedHashMap;
import java.util.Map;

public class Registration extends IQ {
	private Map<String, String> attributes = new LinkedHashMap<String, String>();

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public void setAttributes(Map<String, String> attributes) {
		this.attributes = attributes == null ? new LinkedHashMap<String, String>() : attributes;
	}

	@Override
	public CharSequence getChildElementXML() {
		StringBuilder sb = new StringBuilder("<query xmlns=\"jabber:iq:register\">");
		for (Map.Entry<String, String> e : attributes.entrySet()) {
			element(sb, e.getKey(), e.getValue());
		}
		return sb.append("</query>").toString();
	}
}
