/*
 * Holder for the four fields of a group chat body: the text content plus the user's nickname, user
 * name and picture. Unlike Contracts, the fields start as null, so callers must check them before
 * calling equals.
 */
package com.gallavik.chat.model;

/**
 * 群聊消息体: {"content":…,"userNickName":…,"uname":…,"upic":…}
 */
public class GroupChatBody {
	private String content;
	private String userNickName;
	private String uname;
	private String upic;

	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getUserNickName() { return userNickName; }
	public void setUserNickName(String userNickName) { this.userNickName = userNickName; }
	public String getUname() { return uname; }
	public void setUname(String uname) { this.uname = uname; }
	public String getUpic() { return upic; }
	public void setUpic(String upic) { this.upic = upic; }

	@Override
	public String toString() {
		return "GroupChatBody [content=" + content + ", userNickName=" + userNickName + ", uname=" + uname + ", upic=" + upic + "]";
	}
}
