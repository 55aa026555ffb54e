/*
 * Holds one xnbmsg row: XNBDUtil.getMsgs fills every field but id, with empty strings in place of
 * nulls, and insertXNBMSG writes them back column by column. The fragments key rows by uname,
 * clear msgnum to "0" when a chat is read, and open a chat only when type is "user".
 */
package com.gallavik.ynt.entity;

/**
 * A message-list row (table xnbmsg of XNBDUtil). id stays null for stored rows.
 */
public class XNBmsg {
	private String id;
	/**
	 * Matches the name column, the key updateMsgByUname uses.
	 */
	private String uname;
	private String uid;
	private String nick;
	private String upic;
	private String lastmsg;
	/**
	 * Stored as text and sorted textually, newest first, by getMsgs.
	 */
	private String lasttime;
	/**
	 * Unread count as text; set to "0" when the chat is opened or read.
	 */
	private String msgnum;
	private String type;
	private String dyflag;
	private String profile;
	private String param;

	public XNBmsg() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getUpic() {
		return upic;
	}

	public void setUpic(String upic) {
		this.upic = upic;
	}

	public String getLastmsg() {
		return lastmsg;
	}

	public void setLastmsg(String lastmsg) {
		this.lastmsg = lastmsg;
	}

	public String getLasttime() {
		return lasttime;
	}

	public void setLasttime(String lasttime) {
		this.lasttime = lasttime;
	}

	public String getMsgnum() {
		return msgnum;
	}

	public void setMsgnum(String msgnum) {
		this.msgnum = msgnum;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDyflag() {
		return dyflag;
	}

	public void setDyflag(String dyflag) {
		this.dyflag = dyflag;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}
}
