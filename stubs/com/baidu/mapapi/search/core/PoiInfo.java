// Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.core): a place found by a search (data only).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public String name;
	public String address;
	public String phoneNum = "";
	public LatLng location;
}
