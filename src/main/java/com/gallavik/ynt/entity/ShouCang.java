/*
 * Holds one favourite article as plain strings with a no-argument constructor; every field,
 * url_str included, stays null until its setter runs, and all values are kept as text.
 */
package com.gallavik.ynt.entity;

/**
 * A favourite article (SCDButil).
 */
public class ShouCang {
	private String title;
	private String time;
	private String book_name;
	private String content;
	private String mode;
	private String url_str;

	public ShouCang() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getBook_name() {
		return book_name;
	}

	public void setBook_name(String book_name) {
		this.book_name = book_name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getUrl_str() {
		return url_str;
	}

	public void setUrl_str(String url_str) {
		this.url_str = url_str;
	}
}
