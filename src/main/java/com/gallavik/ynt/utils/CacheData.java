/*
 * Caches response bodies by URL. fileFor maps a URL to a file named by its MD5 inside cachedata
 * under the application's cache directory. The two synchronized methods read and write whole files
 * as UTF-8. When there is no application object, or the directory cannot be created, both fall
 * back to an in-memory map, and entries saved that way are lost when the process ends.
 */
package com.gallavik.ynt.utils;

import com.gallavik.chat.service.XmppApplication;
import com.gallavik.nxtapp.common.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Response cache keyed by URL: one file per URL under the app's cache dir ("cachedata/"),
 * or memory when no application is running.
 */
public class CacheData {
	private static final Map<String, String> memory = new HashMap<String, String>();

	private static File fileFor(String url) {
		// Checked on every call, so storage switches from memory to disk once the application
		// object exists.
		if (XmppApplication.xmppApplication == null) return null;
		File dir = new File(XmppApplication.xmppApplication.getCacheDir(), "cachedata");
		if (!dir.exists() && !dir.mkdirs()) return null;
		return new File(dir, MD5.makeMD5(url));
	}

	/** The cached body for url, or null. */
	public static synchronized String getCacheData(String url) {
		if (url == null) return null;
		File f = fileFor(url);
		if (f == null) return memory.get(url);
		if (!f.exists()) return null;
		try {
			FileInputStream in = new FileInputStream(f);
			try {
				// The buffer is sized to the whole file; the loop handles short reads, and off
				// stays smaller if the file got shorter meanwhile.
				byte[] b = new byte[(int) f.length()];
				int off = 0, n;
				while (off < b.length && (n = in.read(b, off, b.length - off)) > 0) off += n;
				return new String(b, 0, off, "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// A read error is reported as a miss.
			return null;
		}
	}

	/** Stores json as the body of url (data first, key second). */
	public static synchronized void saveCacheData(String json, String url) {
		if (url == null || json == null) return;
		File f = fileFor(url);
		if (f == null) {
			memory.put(url, json);
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			try {
				out.write(json.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// A partly written file is removed so that a later read does not return a cut-off
			// body.
			f.delete();
		}
	}
}
