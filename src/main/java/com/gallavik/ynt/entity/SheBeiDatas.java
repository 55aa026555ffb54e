/*
 * Holds one device record as plain strings with a no-argument constructor, every field null until
 * its setter runs. Values that look numeric stay text, so callers parse them themselves. ctname is
 * filled apart from the record's own fields, so a record mapped without that step keeps a null
 * ctname.
 */
package com.gallavik.ynt.entity;

/**
 * A device of a sensor module (infolist answer; ctname comes from the key name).
 */
public class SheBeiDatas {
	private String ctname;
	/**
	 * Kept as text like every other field, so identities are compared with equals rather than
	 * numerically.
	 */
	private String id;
	private String yzpz;
	private String city;
	private String username;
	private String scpz;
	private String phone;
	private String area;
	private String depth;
	private String sbname;
	private String rjy;
	private String t;
	private String date;

	public SheBeiDatas() {
	}

	public String getCtname() {
		return ctname;
	}

	public void setCtname(String ctname) {
		this.ctname = ctname;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getYzpz() {
		return yzpz;
	}

	public void setYzpz(String yzpz) {
		this.yzpz = yzpz;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getScpz() {
		return scpz;
	}

	public void setScpz(String scpz) {
		this.scpz = scpz;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getDepth() {
		return depth;
	}

	public void setDepth(String depth) {
		this.depth = depth;
	}

	public void setSbname(String sbname) {
		this.sbname = sbname;
	}

	public void setRjy(String rjy) {
		this.rjy = rjy;
	}

	public void setT(String t) {
		this.t = t;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
