/*
 * Builds the new-message notification for an incoming chat packet. isNotiPic picks the text:
 * "<label>: 图片" when the lower-cased body ends in a common image extension, else "<label>:
 * <body>". setNotiType posts it under ID 1, so a newer message replaces the older notification,
 * and a tap opens XNBMainActivity with the sender's address in FRIENDID.
 */
package com.gallavik.ynt.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.gallavik.chat.service.XmppApplication;
import com.gallavik.chat.service.XmppService;
import com.gallavik.ynt.R;
import com.gallavik.ynt.XNBMainActivity;

import org.jivesoftware.smack.packet.Message;

public class NotiUtil {
	
	public static void setNotiType(Context context, int icon, String note, String from) { 
        NotificationManager mNotificationManager = (NotificationManager)context
        		.getSystemService (Context.NOTIFICATION_SERVICE);
        
        Intent intent = new Intent(context, XNBMainActivity.class);
        // 点通知进入发送者的聊天：用发送者的JID，不用显示名
    	intent.putExtra("FRIENDID", XmppService.getUsername(from)+"@im.example");
        // 更新已有的PendingIntent，否则点开的是第一个发送者的聊天
        PendingIntent appIntent=PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        Notification myNoti = new Notification();
        myNoti.icon = icon;  
        myNoti.tickerText = note;
        myNoti.defaults = Notification.DEFAULT_SOUND;//声音提示 
        myNoti.defaults = Notification.DEFAULT_VIBRATE;//振动
        myNoti.defaults |= Notification.DEFAULT_LIGHTS;//闪灯
        
        myNoti.flags = Notification.FLAG_AUTO_CANCEL;//点击通知后通知消失
        myNoti.setLatestEventInfo(context, "新消息", note, appIntent);
        // The fixed ID means only one chat notification is shown at a time.
        mNotificationManager.notify(1, myNoti); 
    } 
	 
	 public static void isNotiPic(Message nowMessage, String from) {


		 String s = "";
		 try {
			 // A null body throws here; the catch leaves s empty, so the text branch is used.
			 s = nowMessage.getBody().toLowerCase();
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		 // Case doesn't matter: "IMG.JPG" becomes "img.jpg" and counts as a picture.
		 if(s.endsWith(".png") || s.endsWith(".jpg") ||s.endsWith(".jpeg") || s.endsWith(".gif") || s.endsWith(".bmp")) {
			 // from is only the display label; the packet's own sender address is what setNotiType
			 // turns into FRIENDID.
			 NotiUtil.setNotiType(XmppApplication.xmppApplication.getApplicationContext(), R.drawable.logo, from +": 图片", nowMessage.getFrom());
		 } else {
			 NotiUtil.setNotiType(XmppApplication.xmppApplication.getApplicationContext(), R.drawable.logo, from +": "+nowMessage.getBody(), nowMessage.getFrom());
		 }
	 }
}
