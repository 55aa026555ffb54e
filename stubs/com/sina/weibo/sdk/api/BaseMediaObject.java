// Stand-in for the Weibo SDK (com.sina.weibo.sdk; this device has no Weibo app): base of shared media.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public abstract class BaseMediaObject {
	public String identify;
	public String title;
	public String description;
	public String actionUrl;
	public byte[] thumbData;

	public void setThumbImage(Bitmap bmp) {
		thumbData = toBytes(bmp);
	}

	static byte[] toBytes(Bitmap bmp) {
		if (bmp == null) return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 85, out);
		return out.toByteArray();
	}
}
