// Stand-in for the Smack 4.0 API (in-process chat server, see standin.ChatServer): a message stanza,
// patched like the app's server with msgtype, payload, myMsgId, msgTime (epoch ms text, stamped by
// the server when empty) and fileType, all carried through delivery.
package org.jivesoftware.smack.packet;

public class Message extends Packet {
	public enum Type {
		normal, chat, groupchat, headline, error
	}

	private Type type = Type.normal;
	private String body;
	private String msgtype;
	private String payload;
	private String myMsgId;
	private String msgTime;
	private String fileType;

	public Message() {
	}

	public Message(String to, Type type) {
		setTo(to);
		setType(type);
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type == null ? Type.normal : type;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}

	public String getPayload() {
		return payload;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	public String getMyMsgId() {
		return myMsgId;
	}

	public void setMyMsgId(String myMsgId) {
		this.myMsgId = myMsgId;
	}

	public String getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	@Override
	public CharSequence toXML() {
		StringBuilder sb = new StringBuilder("<message");
		sb.append(attributes());
		attr(sb, "type", type);
		sb.append('>');
		element(sb, "body", body);
		element(sb, "msgtype", msgtype);
		element(sb, "payload", payload);
		element(sb, "myMsgId", myMsgId);
		element(sb, "msgTime", msgTime);
		element(sb, "fileType", fileType);
		sb.append(children());
		return sb.append("</message>").toString();
	}
}
