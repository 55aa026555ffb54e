/*
 * Holds one group row as XNBDUtil.getGroupInfo maps it from the groupinfo table; every field is
 * set from its same-named column with null turned into an empty string, so a group read from the
 * database never returns null from a getter.
 */
package com.gallavik.ynt.entity;

/**
 * A chat group row (table groups of XNBDUtil); groupFlag is the room JID's local part.
 */
public class GroupInfo {
	private String groupFlag;
	private String groupId;
	private String groupName;
	private String backgroundImg;

	public GroupInfo() {
	}

	public String getGroupFlag() {
		return groupFlag;
	}

	public void setGroupFlag(String groupFlag) {
		this.groupFlag = groupFlag;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getBackgroundImg() {
		return backgroundImg;
	}

	public void setBackgroundImg(String backgroundImg) {
		this.backgroundImg = backgroundImg;
	}
}
