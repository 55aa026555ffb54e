/*
 * Fetches nearby places and a weather forecast for the saved location and area; both are posted
 * through NxtRestClientNew in onCreate. Places become PoiInfo objects in the places list, and each
 * success builds a new NearbyAdapter over them. The forecast is written as Tmax1..Tmax6 and
 * Tmin1..Tmin6 strings into the preferences file named by CHART_COUNT. showChart draws whatever
 * that file holds, so after a failed request the last stored forecast still shows.
 */
package com.gallavik.ynt;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.gallavik.nxtapp.http.HttpCallBack;
import com.gallavik.nxtapp.http.NxtRestClientNew;
import com.gallavik.ynt.adapter.NearbyAdapter;
import com.gallavik.ynt.utils.Util;
import com.gallavik.ynt.weather.chart.AverageTemperatureChart;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Life (HomeFragment2 button3): places near the saved location (action "nearbyplaces") shown by
 * NearbyAdapter, and the six-day temperature chart (action "weather" stored into the prefs file
 * AverageTemperatureChart reads).
 */
public class ShenghuoMainActivity extends Activity {
	/** Used when no location has been saved. */
	static final String DEFAULT_LAT = "31.8206";
	/**
	 * This longitude is always used together with DEFAULT_LAT, never alone.
	 */
	static final String DEFAULT_LNG = "117.2272";
	/** AverageTemperatureChart reads the prefs file String.valueOf(CHART_COUNT). */
	static final int CHART_COUNT = 0;

	/**
	 * One list is reused across responses and cleared before each fill.
	 */
	private final List<PoiInfo> places = new ArrayList<PoiInfo>();
	private String lat, lng;
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenKit.setUp(this, R.layout.screens_shenghuo, getString(R.string.screens_title_shenghuo));
		list = (ListView) findViewById(R.id.scr_list);
		Util util = new Util(this);
		lat = util.getFromSp("latitude", "");
		lng = util.getFromSp("longitude", "");
		// If either saved value is empty or not a number, both fall back to the defaults, so the
		// pair is never mixed. Example: latitude "" and longitude "117.0" gives the defaults for
		// both.
		try { // NearbyAdapter parses both on every row
			Double.parseDouble(lat);
			Double.parseDouble(lng);
		} catch (RuntimeException e) {
			lat = DEFAULT_LAT;
			lng = DEFAULT_LNG;
		}
		loadPlaces();
		// An area never saved is sent as an empty string.
		loadWeather(util.getFromSp("area", ""));
	}

	private void loadPlaces() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("latitude", lat);
		params.put("longitude", lng);
		NxtRestClientNew.post("nearbyplaces", params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// Clearing comes before parsing, so a response that fails to parse leaves only the
				// entries added before the failure.
				places.clear();
				try {
					JSONArray arr = new JSONObject(getContent(t)).getJSONArray("places");
					for (int i = 0; i < arr.length(); i++) {
						JSONObject o = arr.getJSONObject(i);
						PoiInfo p = new PoiInfo();
						p.name = o.optString("name");
						p.address = o.optString("address");
						p.phoneNum = o.optString("phoneNum");
						// A place without coordinates gets 0, 0 rather than being skipped.
						p.location = new LatLng(o.optDouble("latitude", 0), o.optDouble("longitude", 0));
						places.add(p);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The adapter is set even after a parse error, so an empty or partial list still
				// replaces the old one. Longitude is passed before latitude in the order this
				// constructor takes them.
				list.setAdapter(new NearbyAdapter(ShenghuoMainActivity.this, places, lng, lat));
			}
		});
	}

	private void loadWeather(String area) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("area", area == null ? "" : area);
		NxtRestClientNew.post("weather", params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONArray arr = new JSONObject(getContent(t)).getJSONArray("forecast");
					SharedPreferences.Editor ed = getSharedPreferences(String.valueOf(CHART_COUNT), MODE_PRIVATE).edit();
					// At most six days are stored. With a shorter array the higher keys keep their
					// earlier values: four entries rewrite Tmax1..Tmax4 and leave Tmax5 and Tmax6
					// from the previous fetch.
					for (int i = 0; i < 6 && i < arr.length(); i++) {
						JSONObject o = arr.getJSONObject(i);
						// Keys are 1-based and values are stored as double strings; for example a
						// tmax of 12 on the first entry stores "12.0" under Tmax1.
						ed.putString("Tmax" + (i + 1), String.valueOf(o.optDouble("tmax", 0)));
						ed.putString("Tmin" + (i + 1), String.valueOf(o.optDouble("tmin", 0)));
					}
					// commit writes synchronously, so showChart on the next step reads the new
					// values.
					ed.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
				showChart();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// On failure the chart is still drawn from whatever forecast was stored earlier.
				showChart();
			}
		});
	}

	/** Draws the chart from the stored forecast (the last one fetched), if there is one. */
	private void showChart() {
		ViewGroup box = (ViewGroup) findViewById(R.id.scr_chart);
		// Clearing first keeps repeated calls from stacking several charts in the box.
		box.removeAllViews();
		// Tmax1 serves as the sign that any forecast is stored; without it the box stays empty.
		if (getSharedPreferences(String.valueOf(CHART_COUNT), MODE_PRIVATE).contains("Tmax1")) {
			box.addView(new AverageTemperatureChart().execute(this, CHART_COUNT));
		}
	}
}
