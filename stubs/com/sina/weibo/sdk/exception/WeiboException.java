// Stand-in for the Weibo SDK (com.sina.weibo.sdk; this device has no Weibo app): an SDK error.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
	public WeiboException(String message) {
		super(message);
	}
}
