// Stand-in for the Qiniu SDK (com.qiniu): IO.putFile uploads the file's bytes to the content
// stand-in (POST <nxt.host>/upload?token=&key=) on a worker thread and answers on the main looper.
package com.qiniu.io;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.qiniu.auth.JSONObjectRet;
import com.qiniu.utils.QiniuException;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class IO {
	public static void putFile(final Context context, final String uptoken, final String key, final Uri file,
			final PutExtra extra, final JSONObjectRet ret) {
		final Handler main = new Handler(Looper.getMainLooper());
		if (uptoken == null || uptoken.length() == 0) {
			fail(main, ret, new QiniuException("empty upload token"));
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					byte[] data = read(context, file);
					// The file goes as the raw request body, with the token and key in the query
					// string, unlike the Qiniu SDK, which posts a multipart form carrying the
					// token as a field to Qiniu's upload host.
					String url = System.getProperty("nxt.host", "http://m2.portal.example") + "/upload?token="
							+ URLEncoder.encode(uptoken, "UTF-8")
							+ (key == null ? "" : "&key=" + URLEncoder.encode(key, "UTF-8"));
					HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
					c.setRequestMethod("POST");
					c.setDoOutput(true);
					c.setConnectTimeout(10000);
					c.setReadTimeout(20000);
					c.setRequestProperty("Content-Type", extra != null && extra.mimeType != null
							? extra.mimeType : "application/octet-stream");
					OutputStream os = c.getOutputStream();
					os.write(data);
					os.close();
					int code = c.getResponseCode();
					if (code != 200) throw new QiniuException("upload failed: HTTP " + code);
					final JSONObject json = new JSONObject(new String(readAll(c.getInputStream()), "UTF-8"));
					main.post(new Runnable() {
						public void run() {
							ret.onSuccess(json);
						}
					});
				} catch (QiniuException e) {
					fail(main, ret, e);
				} catch (Exception e) {
					fail(main, ret, new QiniuException(String.valueOf(e.getMessage()), e));
				}
			}
		}).start();
	}

	private static byte[] read(Context context, Uri file) throws Exception {
		if (file == null) throw new QiniuException("no file");
		InputStream in = "file".equals(file.getScheme()) || file.getScheme() == null
				? new FileInputStream(file.getPath())
				: context.getContentResolver().openInputStream(file);
		return readAll(in);
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}

	private static void fail(Handler main, final JSONObjectRet ret, final QiniuException e) {
		main.post(new Runnable() {
			public void run() {
				ret.onFailure(e);
			}
		});
	}
}
