/*
 * Reacts to connectivity broadcasts for the logged-in user: when neither Wi-Fi nor mobile data is
 * CONNECTED it only logs. Otherwise it reopens the XMPP connection if XmppConnection reports it
 * closed, and sends an available presence if the roster shows any other presence type for the
 * user.
 */
package com.gallavik.ynt.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.gallavik.chat.service.XmppConnection;
import com.gallavik.nxtapp.common.LogUtil;
import com.gallavik.ynt.utils.Util;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Presence;

public class NetStateReceiver extends BroadcastReceiver {

	private static String TAG = NetStateReceiver.class.getSimpleName();  
    @Override  
    public void onReceive(Context context, Intent intent) {
    	// Name saved at login; it forms the bare address whose presence is read below.
    	String uname = new Util(context).getFromSp("name", "");
    	ConnectivityManager conMan = (ConnectivityManager) context  
                .getSystemService(Context.CONNECTIVITY_SERVICE);  
      
        //mobile 3G Data Network  
        // A network the device lacks (null info, e.g. no mobile data on a Wi-Fi tablet) is not connected.
        NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo.State mobile = mobileInfo == null ? NetworkInfo.State.DISCONNECTED : mobileInfo.getState();   
        //wifi  
        NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State wifi = wifiInfo == null ? NetworkInfo.State.DISCONNECTED : wifiInfo.getState(); 
        // Connecting or suspended networks count as down, so only a fully CONNECTED Wi-Fi or
        // mobile network reaches the reconnect path.
        if (wifi != null && mobile != null 
                && NetworkInfo.State.CONNECTED != wifi  
                && NetworkInfo.State.CONNECTED != mobile ) { 
        	LogUtil.LogI(TAG, "手机没有任何网络");
        } else { 
        	// 网络检测
        	Roster roster = XmppConnection.getConnection().getRoster();
        	Presence presence = roster.getPresence(uname + "@im.example");

        	LogUtil.LogI(TAG, "手机连接网络"+presence.getType());
			if(!XmppConnection.isConnected()) {
				XmppConnection.openConnection();
			}
        	// The presence is sent on whatever connection XmppConnection holds after the possible
        	// reopen; a NotConnectedException is only printed.
        	if (Presence.Type.available != presence.getType()) {
                try {
                	XmppConnection.getConnection().sendPacket(new Presence(Presence.Type.available));
    				
				} catch (SmackException.NotConnectedException e) {
					e.printStackTrace();
				}
        	}
        } 
    }
}
