// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): receiver of requests and responses.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
