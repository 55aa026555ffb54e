/*
 * Holds a paged answer as plain strings: recnums must be parsed before use as a number, and
 * whichever array field the answer lacks stays null.
 */
package com.gallavik.ynt.entity;

/**
 * Paged list answer: recnums is the total, news or list_data the JSON array text.
 */
public class NewsRoot {
	private String recnums;
	private String news;
	private String list_data;

	public NewsRoot() {
	}

	public String getRecnums() {
		return recnums;
	}

	public void setRecnums(String recnums) {
		this.recnums = recnums;
	}

	public String getNews() {
		return news;
	}

	public void setNews(String news) {
		this.news = news;
	}

	public String getList_data() {
		return list_data;
	}

	public void setList_data(String list_data) {
		this.list_data = list_data;
	}
}
