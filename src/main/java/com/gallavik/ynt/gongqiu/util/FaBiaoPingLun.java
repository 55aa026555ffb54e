package com.gallavik.ynt.gongqiu.util;

/**
 * Answer of the pinglun action: errorcode ("0" = ok) and msg.
 */
public class FaBiaoPingLun {
	private String errorcode;
	private String msg;

	public FaBiaoPingLun() {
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
