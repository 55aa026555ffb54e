/*
 * Holder of a join-group application or its result carried in a message payload: nickname, group
 * name and id, user id, application id and a message text. All fields start as null and change
 * only through the setters, and toString lists all six, which keeps payload contents readable in
 * logs.
 */
package com.gallavik.chat.model;

/**
 * 入群申请及其结果（消息的 payload）
 */
public class JoinGroupApplication {
	private String nickname;
	private String groupName;
	private String groupId;
	private String userid;
	private String applicationId;
	private String msg;

	public String getNickname() { return nickname; }
	public void setNickname(String nickname) { this.nickname = nickname; }
	public String getGroupName() { return groupName; }
	public void setGroupName(String groupName) { this.groupName = groupName; }
	public String getGroupId() { return groupId; }
	public void setGroupId(String groupId) { this.groupId = groupId; }
	public String getUserid() { return userid; }
	public void setUserid(String userid) { this.userid = userid; }
	public String getApplicationId() { return applicationId; }
	public void setApplicationId(String applicationId) { this.applicationId = applicationId; }
	public String getMsg() { return msg; }
	public void setMsg(String msg) { this.msg = msg; }

	@Override
	public String toString() {
		return "JoinGroupApplication [nickname=" + nickname + ", groupName=" + groupName + ", groupId=" + groupId
				+ ", userid=" + userid + ", applicationId=" + applicationId + ", msg=" + msg + "]";
	}
}
