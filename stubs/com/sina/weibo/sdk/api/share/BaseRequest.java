// Stand-in for the Weibo SDK (com.sina.weibo.sdk; this device has no Weibo app): a request to the Weibo app.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
	public String transaction;
}
