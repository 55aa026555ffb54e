// Stand-in for the Weibo SDK (com.sina.weibo.sdk; this device has no Weibo app): a message with image and media.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public ImageObject imageObject;
	public BaseMediaObject mediaObject;
}
