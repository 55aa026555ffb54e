// Stand-in for the Weibo SDK (com.sina.weibo.sdk; this device has no Weibo app): a web page to share.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
	public String defaultText;
}
