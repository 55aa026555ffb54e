/*
 * Holds one fabu row as XNBDUtil.select() reads it; time is text and drives the newest-first
 * order, so its format decides the sort.
 */
package com.gallavik.ynt.entity;

/**
 * A local publication row (table fabu of XNBDUtil).
 */
public class PublishData {
	private String time;
	private String content;

	public PublishData() {
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
