/*
 * Handles the reply to a first-page comment reload started by PingLunHandler: it parses the
 * comment list and swaps it into WeiBoPingLunActivity's shared static lists and adapter. It relies
 * on that activity having already created messagePublicAdapter, since the new list is handed
 * straight to it.
 */
package com.gallavik.ynt.gongqiu;

import com.gallavik.chat.model.Contracts;
import com.gallavik.nxtapp.common.LogUtil;
import com.gallavik.nxtapp.http.HttpCallBack;
import com.gallavik.nxtapp.json.JsonPaser;
import com.gallavik.ynt.entity.HuoQuPingLun;
import com.gallavik.ynt.gongqiu.util.JuHePingLun;

class CommentListCallBack extends HttpCallBack {

	final PingLunHandler handler;
	
	CommentListCallBack(PingLunHandler handler){
		this.handler = handler;
	}
	
	@Override
	public void onSuccess(String t) {
		String scontent=getContent(t);
		LogUtil.LogI(WeiBoPingLunActivity.TAG, "\ufffd\ufffd\ufffd\u06fa\ufffd\u02e2\ufffd\ufffd:"+t);
		
		HuoQuPingLun hqpl=JsonPaser.getObjectDatas(HuoQuPingLun.class, scontent);
		WeiBoPingLunActivity.datas=JsonPaser.getArrayDatas(JuHePingLun.class, hqpl.getCommentList());
		if(WeiBoPingLunActivity.datas!=null){
			for(int i=0;i<WeiBoPingLunActivity.datas.size();i++){
			// Each pass overwrites commentuser, so after the loop it holds only the last comment's
			// user.
			WeiBoPingLunActivity.commentuser= JsonPaser.getObjectDatas(Contracts.class, WeiBoPingLunActivity.datas.get(i).getCommentUser());
			}
		
			WeiBoPingLunActivity.datas_result=WeiBoPingLunActivity.datas;
			WeiBoPingLunActivity.messagePublicAdapter.comments=WeiBoPingLunActivity.datas_result;
			WeiBoPingLunActivity.messagePublicAdapter.notifyDataSetChanged();}
	
	}

	@Override
	public void onFailure(Throwable error, String content) {
		LogUtil.LogI(WeiBoPingLunActivity.TAG, "");
	}
	
}
