// Stand-in for the Weibo SDK (com.sina.weibo.sdk; this device has no Weibo app): no app installed, so nothing registers and nothing is sent.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {
	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			public boolean isWeiboAppInstalled() {
				return false;
			}

			public boolean isWeiboAppSupportAPI() {
				return false;
			}

			public boolean registerApp() {
				return false;
			}

			public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
			}

			public boolean sendRequest(BaseRequest request) {
				return false;
			}
		};
	}
}
