/*
 * Serializable bean of four string fields, errorcode, msg, zanNum and iszan; all four are kept as
 * strings, with no parsing or checks.
 */
package com.gallavik.ynt.entity;

import java.io.Serializable;

public class Zan implements Serializable{
	private String errorcode;
	private String msg;
	private String zanNum;
	private String iszan;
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
	public String getZanNum() {
		return zanNum;
	}
	public void setZanNum(String zanNum) {
		this.zanNum = zanNum;
	}
	public String getIszan() {
		return iszan;
	}
	public void setIszan(String iszan) {
		this.iszan = iszan;
	}
	/**
	 * Prints all four fields in declaration order, with null for any unset one.
	 */
	@Override
	public String toString() {
		return "Zan [errorcode=" + errorcode + ", msg=" + msg + ", zanNum="
				+ zanNum + ", iszan=" + iszan + "]";
	}
	
	
	
	
}
