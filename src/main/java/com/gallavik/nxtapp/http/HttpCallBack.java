/*
 * Base callback whose onSuccess and onFailure are empty, so subclasses override only what they
 * need. The static getContent unwraps the server envelope.
 */
package com.gallavik.nxtapp.http;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Callback of NxtRestClientNew; both methods run on the main thread. Subclasses override what
 * they need. getContent unwraps the server envelope {"content": PAYLOAD}.
 */
public class HttpCallBack {

	public HttpCallBack() {
	}

	/** The raw response body. */
	public void onSuccess(String t) {
	}

	/** The error and the response body when there was one (may be null). */
	public void onFailure(Throwable t, String strMsg) {
	}

	/**
	 * PAYLOAD of {"content": PAYLOAD} as JSON text (object or array text, a plain string value
	 * as is), or null when raw is null or malformed or has no "content".
	 */
	public static String getContent(String raw) {
		if (raw == null || raw.trim().length() == 0) return null;
		try {
			// nextValue reads only the first JSON value. For example, {"content":{"a":1}} gives
			// {"a":1}, {"content":"ok"} gives ok and {"content":5} gives 5. A top-level array, or
			// {"content":null}, gives null.
			Object o = new JSONTokener(raw.trim()).nextValue();
			if (!(o instanceof JSONObject)) return null;
			JSONObject obj = (JSONObject) o;
			if (!obj.has("content") || obj.isNull("content")) return null;
			Object c = obj.get("content");
			if (c instanceof JSONObject || c instanceof JSONArray) return c.toString();
			return String.valueOf(c);
		} catch (Exception e) {
			return null;
		}
	}
}
