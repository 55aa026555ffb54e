// Stand-in for the Weibo SDK (com.sina.weibo.sdk; this device has no Weibo app): the share request.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest {
	public WeiboMultiMessage multiMessage;
}
