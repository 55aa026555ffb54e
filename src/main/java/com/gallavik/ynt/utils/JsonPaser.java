/*
 * Turns news-server answers into entity lists. Each public method names the entity class and the
 * keys to try. items parses the text, finds the array with findArray and maps it through the
 * nxtapp parser. An array that is found but empty gives null, just like no array at all, so
 * callers only test for null; getCommenList alone turns that into an empty list.
 */
package com.gallavik.ynt.utils;

import com.gallavik.ynt.entity.NewsInfo;
import com.gallavik.ynt.entity.PICItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Parsers of the news answers. Each accepts a JSON array of items (trailing text such as a
 * cut-off "}" is ignored) or an object holding the array under one of the keys tried in order
 * (else its first array). Items are read by com.gallavik.nxtapp.json.JsonPaser.
 */
public class JsonPaser {

	/** getArticleList / getNewsAndPic items ("news", then "list_data"); null when none. */
	public static List<NewsInfo> getNewsListItem(String json) {
		return items(NewsInfo.class, json, "news", "list_data");
	}

	/** getYNArticle items; never null (empty when none). */
	public static List<NewsInfo> getCommenList(String json) {
		List<NewsInfo> list = items(NewsInfo.class, json, "news", "list_data");
		return list == null ? new ArrayList<NewsInfo>() : list;
	}

	/** getTopFocusPic pictures ("pic", then "list_data"); null when none. */
	public static List<PICItem> getPicItem(String json) {
		// "news" is tried last, so an answer that holds only news items still yields pictures.
		return items(PICItem.class, json, "pic", "list_data", "news");
	}

	/**
	 * The gallery of a getNewsAndPic answer: its "pic" array when it has one, else the
	 * items of "news"; null when none.
	 */
	public static List<PICItem> getJsonTopStr(String json) {
		return items(PICItem.class, json, "pic", "news");
	}

	private static <T> List<T> items(Class<T> clazz, String json, String... keys) {
		// findArray only accepts a JSONArray or a JSONObject from parse; any other result,
		// including null, means there are no items.
		JSONArray arr = findArray(com.gallavik.nxtapp.json.JsonPaser.parse(json), keys);
		if (arr == null) return null;
		// The found array is turned back into text because the nxtapp mapper takes a string.
		List<T> list = com.gallavik.nxtapp.json.JsonPaser.getArrayDatas(clazz, arr.toString());
		return list == null || list.isEmpty() ? null : list;
	}

	private static JSONArray findArray(Object o, String... keys) {
		// A top-level array is used as it is, and the keys are not consulted.
		if (o instanceof JSONArray) return (JSONArray) o;
		if (!(o instanceof JSONObject)) return null;
		JSONObject obj = (JSONObject) o;
		for (String k : keys) {
			JSONArray a = obj.optJSONArray(k);
			if (a != null) return a;
		}
		// Falls back to the first array among the object's keys, in iteration order; for example
		// {"count":2,"rows":[...]} yields rows.
		for (Iterator<String> it = obj.keys(); it.hasNext();) {
			JSONArray a = obj.optJSONArray(it.next());
			if (a != null) return a;
		}
		return null;
	}
}
