/*
 * Holds one post as plain strings with a no-argument constructor, every field null until set.
 * Counts and flags such as zanNum and iszan are text and must be parsed before arithmetic or
 * comparison.
 */
package com.gallavik.ynt.entity;

/**
 * One post of the posts tab; user is the author as Contracts JSON text.
 */
public class DynamicMsgListContent {
	private String id;
	private String content;
	private String user;
	private String createDate;
	/**
	 * A count kept as text, so a missing value is null, not zero.
	 */
	private String zanNum;
	private String iszan;

	public DynamicMsgListContent() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getZanNum() {
		return zanNum;
	}

	public void setZanNum(String zanNum) {
		this.zanNum = zanNum;
	}

	public String getIszan() {
		return iszan;
	}

	public void setIszan(String iszan) {
		this.iszan = iszan;
	}
}
