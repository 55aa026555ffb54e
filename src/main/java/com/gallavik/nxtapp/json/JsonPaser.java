package com.gallavik.nxtapp.json;

import com.gallavik.nxtapp.common.LogUtil;
import com.gallavik.nxtapp.http.NxtRestClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON to String beans by reflection. Each key goes to the setter or String field of the same
 * name, compared case-insensitively; numbers become their text, nested objects and arrays their
 * JSON text. null on null, blank or malformed input.
 */
public class JsonPaser {
	private static final String TAG = "JsonPaser";

	public static <T> T getObjectDatas(Class<T> clazz, String json) {
		Object o = parse(json);
		if (!(o instanceof JSONObject)) return null;
		try {
			return toBean(clazz, (JSONObject) o);
		} catch (Exception e) {
			LogUtil.LogE(TAG, "getObjectDatas " + clazz.getSimpleName() + ": " + e);
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> getArrayDatas(Class<T> clazz, String jsonArray) {
		Object o = parse(jsonArray);
		if (!(o instanceof JSONArray)) return null;
		JSONArray arr = (JSONArray) o;
		List<T> list = new ArrayList<T>();
		try {
			for (int i = 0; i < arr.length(); i++) {
				Object item = arr.get(i);
				if (item instanceof JSONObject) {
					list.add(toBean(clazz, (JSONObject) item));
				} else if (clazz == String.class) {
					list.add((T) asText(item));
				}
			}
		} catch (Exception e) {
			LogUtil.LogE(TAG, "getArrayDatas " + clazz.getSimpleName() + ": " + e);
			return null;
		}
		return list;
	}

	/** Synchronous GET; the body, or null on failure or an empty body. */
	public static String getCOONJsonString(String url) {
		try {
			String s = NxtRestClient.httpConnString(url, "GET", null);
			return s == null || s.trim().length() == 0 ? null : s;
		} catch (Exception e) {
			LogUtil.LogE(TAG, "getCOONJsonString " + url + ": " + e);
			return null;
		}
	}

	/** The first JSON value of the text (trailing text is ignored), or null. */
	public static Object parse(String json) {
		if (json == null || json.trim().length() == 0) return null;
		try {
			return new JSONTokener(json.trim()).nextValue();
		} catch (Exception e) {
			return null;
		}
	}

	/** null for JSON null, the JSON text for objects and arrays, the text of anything else. */
	public static String asText(Object v) {
		if (v == null || v == JSONObject.NULL) return null;
		return v.toString();
	}

	private static <T> T toBean(Class<T> clazz, JSONObject obj) throws Exception {
		T bean = clazz.getDeclaredConstructor().newInstance();
		Map<String, Method> setters = new HashMap<String, Method>();
		for (Method m : clazz.getMethods()) {
			Class<?>[] p = m.getParameterTypes();
			if (m.getName().startsWith("set") && p.length == 1 && p[0] == String.class
					&& !Modifier.isStatic(m.getModifiers())) {
				setters.put(m.getName().substring(3).toLowerCase(), m);
			}
		}
		Map<String, Field> fields = new HashMap<String, Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				String k = f.getName().toLowerCase();
				if (f.getType() == String.class && !Modifier.isStatic(f.getModifiers()) && !fields.containsKey(k)) {
					fields.put(k, f);
				}
			}
		}
		Iterator<String> keys = obj.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			String k = key.toLowerCase();
			String value = asText(obj.opt(key));
			Method m = setters.get(k);
			if (m != null) {
				m.invoke(bean, value);
			} else {
				Field f = fields.get(k);
				if (f != null) {
					f.setAccessible(true);
					f.set(bean, value);
				}
			}
		}
		return bean;
	}
}
