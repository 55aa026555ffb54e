/*
 * Serializable pair of strings, bigsort and littlesort, with plain getters and setters and no
 * other logic.
 */
package com.gallavik.ynt.entity;

import java.io.Serializable;

public class HYDatas implements Serializable{
	private String bigsort;
	private String littlesort;
	public String getBigsort() {
		return bigsort;
	}
	public void setBigsort(String bigsort) {
		this.bigsort = bigsort;
	}
	public String getLittlesort() {
		return littlesort;
	}
	public void setLittlesort(String littlesort) {
		this.littlesort = littlesort;
	}
	
	

}
