/*
 * Serializable holder for one news item, made of text fields plus an optional in-memory Bitmap.
 * Every member is a plain getter or setter except toString.
 */
package com.gallavik.ynt.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

public class NewsInfo implements Serializable {
	private String digest;
	private String title;
	private String imgsrc;
	/**
	 * The field name is capitalized. getSrcurl and setSrcurl map to it, and the setter assigns it
	 * without this because the parameter name differs in case.
	 */
	private String Srcurl;
	private String recnums;
	private String vid;
	private String type;
	private String area;
	private String zlid;
	private String zlname;
	private String noid;
	private String tdate;
	private String cname;
	private Bitmap bitmap;
	
	

	public String getZlname() {
		return zlname;
	}

	public void setZlname(String zlname) {
		this.zlname = zlname;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getZlid() {
		return zlid;
	}

	public void setZlid(String zlid) {
		this.zlid = zlid;
	}

	public String getNoid() {
		return noid;
	}

	public void setNoid(String noid) {
		this.noid = noid;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getTdate() {
		return tdate;
	}

	public void setTdate(String tdate) {
		this.tdate = tdate;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgsrc() {
		return imgsrc;
	}

	public void setImgsrc(String imgsrc) {
		this.imgsrc = imgsrc;
	}

	public String getSrcurl() {
		return Srcurl;
	}

	public void setSrcurl(String srcurl) {
		Srcurl = srcurl;
	}

	public String getRecnums() {
		return recnums;
	}

	public void setRecnums(String recnums) {
		this.recnums = recnums;
	}

	public String getType() {
		return type;
	}

	/**
	 * Lists only digest, title, vid, imgsrc, Srcurl, recnums, type and area. zlid, zlname, noid,
	 * tdate, cname and the bitmap are left out, so log output never shows them.
	 */
	@Override
	public String toString() {
		return "NewsInfo [digest=" + digest + ", title=" + title + ", vid="
				+ vid + ", imgsrc=" + imgsrc + ", Srcurl=" + Srcurl
				+ ", recnums=" + recnums + ", type=" + type + ", area=" + area
				+ "]";
	}

	public void setType(String type) {
		this.type = type;
	}

}
