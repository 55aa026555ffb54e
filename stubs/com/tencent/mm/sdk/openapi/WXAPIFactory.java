// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): creates the API. sendReq behaves as WeChat does after a
// successful share: it starts <package>.wxapi.WXEntryActivity with the response (ERR_OK) as extras, and keeps the request.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {
	static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
	static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
	private static BaseReq lastSent;

	/** The last request handed to WeChat (what WeChat would show to share). */
	public static synchronized BaseReq lastSent() {
		return lastSent;
	}

	/**
	 * appId and checkSig are ignored here, whereas the WeChat SDK uses checkSig to verify the
	 * WeChat app's signature.
	 */
	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSig) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return true;
			}

			public boolean sendReq(BaseReq req) {
				if (req == null || context == null) return false;
				synchronized (WXAPIFactory.class) {
					lastSent = req;
				}
				Intent i = new Intent();
				i.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
				if (!(context instanceof Activity)) i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_OK);
				i.putExtra(EXTRA_TRANSACTION, req.transaction);
				context.startActivity(i);
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERRCODE)) return false;
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_COMM);
				resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
