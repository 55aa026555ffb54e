/*
 * Holds a receipt's three values, each as the string it arrives as, with field names matching the
 * JSON keys; received is a string such as "true", not a boolean.
 */
package com.gallavik.chat.model;

/**
 * 消息回执 (msgtype "msgStatus"): {"msgStatus":"Delivered","src_id":"…","received":"true"}
 */
public class ChatReceipt {
	private String msgStatus;
	private String src_id;
	private String received;

	public String getMsgStatus() { return msgStatus; }
	public void setMsgStatus(String msgStatus) { this.msgStatus = msgStatus; }
	public String getSrc_id() { return src_id; }
	public void setSrc_id(String src_id) { this.src_id = src_id; }
	public String getReceived() { return received; }
	public void setReceived(String received) { this.received = received; }
}
