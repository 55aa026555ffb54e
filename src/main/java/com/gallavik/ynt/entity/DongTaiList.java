/*
 * Wraps one string field; the posts array stays undecoded text until a caller parses it.
 */
package com.gallavik.ynt.entity;

/**
 * Answer of dynamicMsgList: the posts as JSON array text.
 */
public class DongTaiList {
	private String dynamicMsgList;

	public DongTaiList() {
	}

	public String getDynamicMsgList() {
		return dynamicMsgList;
	}

	public void setDynamicMsgList(String dynamicMsgList) {
		this.dynamicMsgList = dynamicMsgList;
	}
}
