/*
 * A Serializable contact record passed between screens and filled from JSON or the contacts table,
 * with plain getters and setters over its string fields. Every field starts as "", so a fresh
 * instance such as FriendDao's fallback yields empty strings rather than null. A field holds null
 * only after a setter stores null.
 */
package com.gallavik.chat.model;

import java.io.Serializable;

/**
 * 联系人（好友、附近的人、评论人）。JSON keys and contacts-table columns map onto these String fields;
 * every field starts as "" so callers may call equals on it.
 */
public class Contracts implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 1L;
	private String uid = "";
	private String uname = "";
	private String nick = "";
	private String sex = "";
	private String upic = "";
	private String area = "";
	private String hy = "";
	private String remark = "";
	private String reserve1 = "";
	private String reserve2 = "";

	public Contracts() {
	}

	public String getUid() { return uid; }
	public void setUid(String uid) { this.uid = uid; }
	public String getUname() { return uname; }
	public void setUname(String uname) { this.uname = uname; }
	public String getNick() { return nick; }
	public void setNick(String nick) { this.nick = nick; }
	public String getSex() { return sex; }
	public void setSex(String sex) { this.sex = sex; }
	public String getUpic() { return upic; }
	public void setUpic(String upic) { this.upic = upic; }
	public String getArea() { return area; }
	public void setArea(String area) { this.area = area; }
	public String getHy() { return hy; }
	public void setHy(String hy) { this.hy = hy; }
	public String getRemark() { return remark; }
	public void setRemark(String remark) { this.remark = remark; }
	public String getReserve1() { return reserve1; }
	public void setReserve1(String reserve1) { this.reserve1 = reserve1; }
	public String getReserve2() { return reserve2; }
	public void setReserve2(String reserve2) { this.reserve2 = reserve2; }

	@Override
	public String toString() {
		// toString leaves out reserve1 and reserve2.
		return "Contracts [uid=" + uid + ", uname=" + uname + ", nick=" + nick + ", sex=" + sex
				+ ", upic=" + upic + ", area=" + area + ", hy=" + hy + ", remark=" + remark + "]";
	}
}
