/*
 * Holds the single msg text of an account activation notice; msg stays null until it is set.
 */
package com.gallavik.chat.model;

/**
 * 账号激活通知 (msgtype "userActivate"): {"msg":…}
 */
public class UserActivate {
	private String msg;

	public String getMsg() { return msg; }
	public void setMsg(String msg) { this.msg = msg; }
}
