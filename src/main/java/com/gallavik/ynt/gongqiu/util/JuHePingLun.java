/*
 * Holds one comment: an id, creation date and text, plus the commenting and addressed users kept
 * as raw JSON text. Callers parse those two fields further when they need names or pictures. It
 * can be built empty and filled through the setters, and toString prints every field for logging.
 */
package com.gallavik.ynt.gongqiu.util;

/**
 * One comment: commentUser and destUser are Contracts JSON text.
 */
public class JuHePingLun {
	private String id;
	private String createDate;
	private String comment;
	private String commentUser;
	private String destUser;

	public JuHePingLun() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCommentUser() {
		return commentUser;
	}

	public void setCommentUser(String commentUser) {
		this.commentUser = commentUser;
	}

	public String getDestUser() {
		return destUser;
	}

	public void setDestUser(String destUser) {
		this.destUser = destUser;
	}

	@Override
	public String toString() {
		return "JuHePingLun [id=" + id + ", createDate=" + createDate + ", comment=" + comment
				+ ", commentUser=" + commentUser + ", destUser=" + destUser + "]";
	}
}
