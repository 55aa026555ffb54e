// Stand-in for the Qiniu SDK (com.qiniu): optional upload settings (mime type).
package com.qiniu.io;

public class PutExtra {
	public String mimeType;
}
