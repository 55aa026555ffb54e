/*
 * Wraps one string field; the comment array stays unparsed text until a caller decodes it.
 */
package com.gallavik.ynt.entity;

/**
 * Answer of getpinglunlist: commentList is JSON array text of JuHePingLun.
 */
public class HuoQuPingLun {
	private String commentList;

	public HuoQuPingLun() {
	}

	public String getCommentList() {
		return commentList;
	}

	public void setCommentList(String commentList) {
		this.commentList = commentList;
	}
}
