/*
 * Reads the raw app_config resource fully into memory and parses it as one JSON object. For each
 * key, the value is stored both in the returned map and through Util.saveToSp. Any read or parse
 * error is logged, and whatever was gathered so far is returned, possibly an empty map.
 */
package com.gallavik.ynt.page;

import android.content.Context;

import com.gallavik.nxtapp.common.LogUtil;
import com.gallavik.ynt.R;
import com.gallavik.ynt.utils.Util;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the flavour's configuration (res/raw/app_config.json: APPNAME, ACTIVITY, TITLENAME,
 * HOMEBUTTON, UPDATEURL, VERSIONPLIST), saves each key into the prefs and returns it.
 */
public class ReadRaw {
	private static final String TAG = "ReadRaw";

	public static Map<String, String> getAppConfigData(Context context) {
		// A linked map keeps the keys in the order the JSON object yields them.
		Map<String, String> map = new LinkedHashMap<String, String>();
		try {
			InputStream in = context.getResources().openRawResource(R.raw.app_config);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				byte[] buf = new byte[1024];
				int n;
				while ((n = in.read(buf)) != -1) bos.write(buf, 0, n);
			} finally {
				// Closed in finally so a failed read does not leave the stream open.
				in.close();
			}
			JSONObject obj = new JSONObject(new String(bos.toByteArray(), "UTF-8"));
			Util util = new Util(context);
			for (Iterator<String> it = obj.keys(); it.hasNext();) {
				String key = it.next();
				// Numbers and booleans are stored as their text.
				String value = obj.optString(key, "");
				map.put(key, value);
				util.saveToSp(key, value);
			}
		} catch (Exception e) {
			LogUtil.LogE(TAG, "app_config: " + e);
		}
		return map;
	}
}
