// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): WeChat's answer to a request, delivered to WXEntryActivity.
package com.tencent.mm.sdk.openapi;

public class BaseResp {
	/**
	 * Lacks ERR_SENT_FAILED (-3) and ERR_UNSUPPORT (-5), which the WeChat SDK's ErrCode also
	 * defines.
	 */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
	public String transaction;
}
