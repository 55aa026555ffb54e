/*
 * Wraps XMPP login and account registration over the connection managed by XmppConnection. On
 * success it records the account in XmppApplication.user, which ChatDbHelper uses to tag and
 * filter stored messages. Both methods return false and only log when the connection is down or a
 * credential is empty.
 */
package com.gallavik.chat.helper;

import android.content.Context;

import com.gallavik.chat.service.XmppApplication;
import com.gallavik.chat.service.XmppConnection;
import com.gallavik.chat.service.XmppService;
import com.gallavik.nxtapp.common.LogUtil;

import org.jivesoftware.smack.packet.IQ;

public class LoginHelper{
	private Context context;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */

	public LoginHelper(Context context) {
		this.context = context;
		// Called for its side effect; the returned value is not kept.
		XmppConnection.getConnection();
	}

	public LoginHelper() {
		super();		
	}
    /**
     * 登陆服务器
     * @param Account
     * @param Password
     */
	public boolean loginChatService(String Account,String Password) {
		boolean result=false;
		try {			
			if (XmppConnection.isConnected()) {
				// A null account or password throws here and is caught below, so the method
				// returns false.
				if ((Account.length() != 0)&&(Password.length() != 0)) {
					if (XmppService.login(Account, Password)) {
						XmppApplication.user = Account;
						result =true;
					} else {
						LogUtil.LogD("Login", "登陆失败！账号或者密码错误");
					}
				} else {
					LogUtil.LogD("Login", "帐号或密码不能为空");
				}

			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
		
	}
	/**
	 * 注册聊天服务器
	 * 
	 * @param account
	 * @param password
	 * @param email
	 * @param nicName
	 */
	public boolean registerChatService(String account, String password, String email,
			String nicName) {
		boolean result =false;
		if (!XmppConnection.isConnected()) {
			LogUtil.LogD("Login", "未连接");
		} else {
			if ((account.length() != 0) && (password.length() != 0)) {
				IQ iq = XmppService.regist(account, password,email, nicName);
				if (iq == null) {
					LogUtil.LogD("Login", "服务器忙，请稍候");
				} else if (iq.getType() == IQ.Type.ERROR) {
					if (iq.getError().toString()
							.equalsIgnoreCase("conflict(409)")) {

						LogUtil.LogD("Login", "这个账号已经存在");
					} else {
						LogUtil.LogD("Login", "注册失败");
					}
				} else if (iq.getType() == IQ.Type.RESULT) {
					LogUtil.LogD("Login", "恭喜，注册成功");
					// Logs in right after registering; result is set from the registration reply.
					XmppService.login(account, password);
					XmppApplication.user = account;
					result =true;
				}
			} else {
				LogUtil.LogD("Login", "亲！帐号或密码不能为空哦");
			}
		}
		return result;
	}

}
