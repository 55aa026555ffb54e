/*
 * Reloads the first ten comments when it receives message 0, which WeiBoPingLunActivity.sendMsg
 * sends; the static messageid picks the message and CommentListCallBack applies the reply.
 */
package com.gallavik.ynt.gongqiu;

import android.os.Handler;
import android.os.Message;

import com.gallavik.nxtapp.http.NxtRestClientNew;

import java.util.HashMap;
import java.util.Map;

class PingLunHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			Map<String, String> rp = new HashMap<String, String>();
			rp.put("messageId", WeiBoPingLunActivity.messageid);
			rp.put("pageIndex", "0");
			rp.put("maxSize", "10");
			NxtRestClientNew.post("getpinglunlist", rp, new CommentListCallBack(this));
			break;

		default:
			break;
		}
	}
}
