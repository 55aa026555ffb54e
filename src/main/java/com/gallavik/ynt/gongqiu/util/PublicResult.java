package com.gallavik.ynt.gongqiu.util;

/**
 * Answer of the article comment URL (PINGLUN_POST_URL).
 */
public class PublicResult {
	private String errorcode;
	private String msg;

	public PublicResult() {
	}

	public String getErrorcode() {
		return errorcode;
	}

	public void setErrorcode(String errorcode) {
		this.errorcode = errorcode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
