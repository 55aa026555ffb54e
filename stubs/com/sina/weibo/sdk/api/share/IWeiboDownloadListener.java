// Stand-in for the Weibo SDK (com.sina.weibo.sdk; this device has no Weibo app): told when the user declines to install Weibo.
package com.sina.weibo.sdk.api.share;

public interface IWeiboDownloadListener {
	void onCancel();
}
