package com.gallavik.nxtapp.http;

import com.gallavik.chat.service.XmppApplication;
import com.gallavik.nxtapp.common.LogUtil;
import com.gallavik.nxtapp.setting.GetHost;
import com.gallavik.ynt.utils.Util;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

/**
 * Client of the app's action API: POSTs the params form-encoded to
 * host/app/server/index.php/api_interface/ACTION, adding uid and tokens from the prefs when
 * present. The callback runs on the main thread (NxtRestClient delivers there), whatever thread
 * called post.
 */
public class NxtRestClientNew {
	private static final String TAG = "NxtRestClientNew";
	public static final String API_PATH = "/app/server/index.php/api_interface/";

	public static String getActionUrl(String action) {
		return GetHost.getHost() + API_PATH + action;
	}

	public static void post(String action, Map<String, String> params, final HttpCallBack cb) {
		RequestParams rp = new RequestParams();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				rp.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
			}
		}
		if (XmppApplication.xmppApplication != null) {
			Util util = new Util(XmppApplication.xmppApplication);
			String uid = util.getFromSp("uid", "");
			String tokens = util.getFromSp("tokens", "");
			if (uid.length() > 0 && (params == null || !params.containsKey("uid"))) rp.put("uid", uid);
			if (tokens.length() > 0 && (params == null || !params.containsKey("tokens"))) rp.put("tokens", tokens);
		}
		final String url = getActionUrl(action);
		LogUtil.LogI(TAG, "post " + url);
		NxtRestClient.post(url, rp, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				if (cb != null) cb.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				LogUtil.LogE(TAG, url + " failed: " + error);
				if (cb != null) cb.onFailure(error, content);
			}
		});
	}
}
