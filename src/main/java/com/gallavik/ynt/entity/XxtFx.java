/*
 * Serializable bean of four text fields, type, name, tidkind and homebutton, each with a plain
 * getter and setter.
 */
package com.gallavik.ynt.entity;

import java.io.Serializable;

public class XxtFx implements Serializable{
	private String type;
	private String name;
	private String tidkind;
	private String homebutton;
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTidkind() {
		return tidkind;
	}
	public void setTidkind(String tidkind) {
		this.tidkind = tidkind;
	}
	public String getHomebutton() {
		return homebutton;
	}
	public void setHomebutton(String homebutton) {
		this.homebutton = homebutton;
	}
	/**
	 * Prints all four fields in declaration order, e.g. XxtFx [type=a, name=b, tidkind=c,
	 * homebutton=d], with null for unset ones.
	 */
	@Override
	public String toString() {
		return "XxtFx [type=" + type + ", name=" + name + ", tidkind="
				+ tidkind + ", homebutton=" + homebutton + "]";
	}
	
	

}
