/*
 * Holds one chat message as plain strings, matching the row layout that ChatDbHelper writes and
 * reads. The long constructor takes its arguments in the same order as ChatDbHelper's select
 * columns, so a row maps straight into an object. The short one leaves payload, myMsgId, msgType,
 * fileType and both group fields null. The flags, including inOrOut, isReceived and isOffline, are
 * Strings rather than booleans, so callers compare text.
 */
package com.gallavik.chat.model;

/**
 * 把消息保存到数据库的实体类
 */
public class Msg {
	private String username;
	private String msg;
	private String sendDate;// 发送或收到的时间
	private String inOrOut; // 收到的还是发出的消息
	private String isReceived; //已经收到
	private String msgId;
	/**
	 * Saved in the reserve2 column and read back from it.
	 */
	private String myMsgId;
	private String isOffline; //是否是离线消息
	/**
	 * Set only through setReserve1; neither constructor sets it, and ChatDbHelper's reserve1
	 * column holds payload instead.
	 */
	private String reserve1;
	/**
	 * Stored in the reserve1 column.
	 */
	private String payload;//发送的载体

	private String msgType; // 消息类型
	private String fileType; // 文件类型
	/**
	 * groupUname and groupUpic are stored in reserve3 and reserve4.
	 */
	private String groupUname; // 群聊时使用，发消息的人的username
	private String groupUpic; // 群聊时使用，发消息的人的userpic

	public String getGroupUpic() {
		return groupUpic;
	}


	public void setGroupUpic(String groupUpic) {
		this.groupUpic = groupUpic;
	}


	public String getGroupUname() {
		return groupUname;
	}


	public void setGroupUname(String groupUname) {
		this.groupUname = groupUname;
	}


	public String getFileType() {
		return fileType;
	}


	public void setFileType(String fileType) {
		this.fileType = fileType;
	}


	public String getMsgType() {
		return msgType;
	}


	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}


	public String getUsername() {
		return username;
	}


	public void setUsername(String username) {
		this.username = username;
	}


	public String getMsg() {
		return msg;
	}


	public void setMsg(String msg) {
		this.msg = msg;
	}


	public String getSendDate() {
		return sendDate;
	}


	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}


	public String getInOrOut() {
		return inOrOut;
	}


	public void setInOrOut(String inOrOut) {
		this.inOrOut = inOrOut;
	}


	public String getIsReceived() {
		return isReceived;
	}


	public void setIsReceived(String isReceived) {
		this.isReceived = isReceived;
	}


	public String getMsgId() {
		return msgId;
	}



	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}


	public String getMyMsgId() {
		return myMsgId;
	}


	public void setMyMsgId(String myMsgId) {
		this.myMsgId = myMsgId;
	}


	public String getIsOffline() {
		return isOffline;
	}


	public void setIsOffline(String isOffline) {
		this.isOffline = isOffline;
	}

	public String getReserve1() {
		return reserve1;
	}


	public void setReserve1(String reserve1) {
		this.reserve1 = reserve1;
	}


	public String getPayload() {
		return payload;
	}


	public void setPayload(String payload) {
		this.payload = payload;
	}

	public Msg(String username, String msg, String sendDate,
			String inOrOut, String isReceived, String msgId, String isOffline) {
		super();
		this.username = username;
		this.msg = msg;
		this.sendDate = sendDate;
		this.inOrOut = inOrOut;
		this.isReceived = isReceived;
		this.msgId = msgId;
		this.isOffline = isOffline;
	}

	/**
	 * Argument order is payload, then myMsgId, msgType, fileType, groupUname, groupUpic; swapping
	 * two adjacent String arguments still compiles but puts data in the wrong field.
	 */
	public Msg(String username, String msg, String sendDate,
			String inOrOut, String isReceived, String msgId, String isOffline,
			String payload, String myMsgId, String msgType, String fileType,
			String groupUname, String groupUpic) {
		super();
		this.username = username;
		this.msg = msg;
		this.sendDate = sendDate;
		this.inOrOut = inOrOut;
		this.isReceived = isReceived;
		this.msgId = msgId;
		this.isOffline = isOffline;
		this.payload = payload;
		this.myMsgId = myMsgId;
		this.msgType = msgType;
		this.fileType = fileType;
		this.groupUname = groupUname;
		this.groupUpic = groupUpic;
	}


	@Override
	public String toString() {
		// Prints every field, reserve1 included, so fields that were never set show as null.
		return "Msg [username=" + username + ", msg=" + msg + ", sendDate="
				+ sendDate + ", inOrOut=" + inOrOut + ", isReceived="
				+ isReceived + ", msgId=" + msgId + ", myMsgId=" + myMsgId
				+ ", isOffline=" + isOffline + ", reserve1=" + reserve1
				+ ", payload=" + payload + ", msgType=" + msgType
				+ ", fileType=" + fileType + ", groupUname=" + groupUname
				+ ", groupUpic=" + groupUpic + "]";
	}



}
