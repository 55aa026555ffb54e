/*
 * Carries a screen title and a request URL, both fixed by the constructor with no setters.
 * Serializable so it can travel as an Intent extra, as ContactsFragment sends it under "GZ".
 */
package com.gallavik.ynt.entity;

import java.io.Serializable;

/**
 * What the nearby-people screen shows: its title (appname) and the URL it GETs (paramater).
 */
public class NearbyData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String appname;
	private String paramater;

	public NearbyData(String appname, String paramater) {
		this.appname = appname;
		this.paramater = paramater;
	}

	public String getAppname() {
		return appname;
	}

	public String getParamater() {
		return paramater;
	}
}
