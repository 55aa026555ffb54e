/*
 * Holds one bangding row as XNBDUtil reads it: module name, account, token and the password
 * exactly as insertBangDing stored it. All fields start null; paras and url never reach this
 * object.
 */
package com.gallavik.ynt.entity;

/**
 * A bound sensor-module account (table bangding of XNBDUtil).
 */
public class BangDing {
	private String mokuainame;
	private String zhanghao;
	private String token;
	private String password;

	public BangDing() {
	}

	public String getMokuainame() {
		return mokuainame;
	}

	public void setMokuainame(String mokuainame) {
		this.mokuainame = mokuainame;
	}

	public String getZhanghao() {
		return zhanghao;
	}

	public void setZhanghao(String zhanghao) {
		this.zhanghao = zhanghao;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
