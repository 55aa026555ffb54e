/*
 * Receives results from the WeChat SDK after a share or login. onCreate reads the stored app name,
 * looks up the WeChat app ID for it, registers that ID and hands the launching intent to the SDK.
 * The SDK then calls onReq or onResp on this activity. onResp turns the result code into a toast
 * message and closes the activity with a custom transition.
 */
package com.gallavik.ynt.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.gallavik.ynt.R;
import com.gallavik.ynt.utils.ShareAppIDUtil;
import com.gallavik.ynt.utils.Util;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

    private IWXAPI api;
    private String appname;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appname = new Util(this).getFromSp("APPNAME", "");
        // The same ID is used to create and to register the API, so both calls look it up from one
        // appname value.
        api = WXAPIFactory.createWXAPI(this, ShareAppIDUtil.getWXAppKEY(appname), false);
        api.registerApp(ShareAppIDUtil.getWXAppKEY(appname));
        // This call reads the intent WeChat started the activity with and dispatches the result to
        // onReq or onResp.
        api.handleIntent(getIntent(), this);
    }

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
        int result = 0;
        
        switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_OK:
            result = R.string.errcode_success;
            break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
            result = R.string.errcode_cancel;
            break;
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
            result = R.string.errcode_deny;
            break;
        // Any other code, such as a failed send, falls back to the generic unknown-error message.
        default:
            result = R.string.errcode_unknown;
            break;
        }
        
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
        finish();
		// Called right after finish so the closing uses these animations instead of the default
		// one.
		overridePendingTransition(R.anim.change_in,R.anim.change_out);
	}
}
