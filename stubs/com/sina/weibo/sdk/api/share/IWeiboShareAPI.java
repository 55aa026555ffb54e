// Stand-in for the Weibo SDK (com.sina.weibo.sdk; this device has no Weibo app): the share API.
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {
	boolean isWeiboAppInstalled();

	boolean isWeiboAppSupportAPI();

	boolean registerApp();

	void registerWeiboDownloadListener(IWeiboDownloadListener listener);

	boolean sendRequest(BaseRequest request);
}
