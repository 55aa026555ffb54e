// Stand-in for the Weibo SDK (com.sina.weibo.sdk; this device has no Weibo app): an image to share.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/**
 * Unlike the Weibo SDK's ImageObject, this one does not extend BaseMediaObject.
 */
public class ImageObject {
	public byte[] imageData;

	public void setImageObject(Bitmap bmp) {
		imageData = BaseMediaObject.toBytes(bmp);
	}
}
