/*
 * Holds a version code and its update description as two strings, each with a plain getter and
 * setter and no parsing.
 */
package com.gallavik.ynt.entity;

/**
 * 版本数据
 */
public class Version {

	private String versioncode;

	private String updatecontent;

	public String getVersioncode() {
		return versioncode;
	}

	public void setVersioncode(String versioncode) {
		this.versioncode = versioncode;
	}

	public String getUpdatecontent() {
		return updatecontent;
	}

	public void setUpdatecontent(String updatecontent) {
		this.updatecontent = updatecontent;
	}

}
