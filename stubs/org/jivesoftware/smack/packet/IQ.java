// Stand-in for the Smack 4.0 API (in-process chat server, see standin.ChatServer): an info/query stanza.
package org.jivesoftware.smack.packet;

public abstract class IQ extends Packet {
	public enum Type {
		GET, SET, RESULT, ERROR;

		@Override
		public String toString() {
			return name().toLowerCase();
		}
	}

	private Type type = Type.GET;

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type == null ? Type.GET : type;
	}

	/** The query element, or null for none. */
	public abstract CharSequence getChildElementXML();

	@Override
	public CharSequence toXML() {
		StringBuilder sb = new StringBuilder("<iq");
		sb.append(attributes());
		attr(sb, "type", type);
		sb.append('>');
		CharSequence child = getChildElementXML();
		if (child != null) {
			sb.append(child);
		}
		sb.append(children());
		return sb.append("</iq>").toString();
	}

	/** An empty RESULT answering request (same id, addresses swapped). */
	public static IQ createResultIQ(IQ request) {
		// Smack throws IllegalArgumentException when the request is not GET or SET, and copies the
		// request's child element into an error answer; this stub does neither.
		return answer(request, Type.RESULT, null);
	}

	/** An ERROR answering request with the given error. */
	public static IQ createErrorResponse(IQ request, XMPPError error) {
		return answer(request, Type.ERROR, error);
	}

	private static IQ answer(IQ request, Type type, XMPPError error) {
		IQ iq = new IQ() {
			@Override
			public CharSequence getChildElementXML() {
				return null;
			}
		};
		iq.setType(type);
		iq.setPacketID(request.getPacketID());
		iq.setFrom(request.getTo());
		iq.setTo(request.getFrom());
		iq.setError(error);
		return iq;
	}
}
