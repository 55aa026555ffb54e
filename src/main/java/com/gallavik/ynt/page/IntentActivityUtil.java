/*
 * Starts one of several screens chosen by a string key, passing the title, update text URL and APK
 * URL as intent extras. Keys for screens inside this app build an explicit intent on the activity
 * class. The other keys build an implicit intent from an action name with the default category, so
 * the target activity must declare that action for startActivity to resolve it. A key that matches
 * none of the constants starts nothing.
 */
package com.gallavik.ynt.page;

import android.content.Context;
import android.content.Intent;

import com.gallavik.nxtapp.common.LogUtil;
import com.gallavik.ynt.AnhuiActivity;
import com.gallavik.ynt.TabHomeActivity;
import com.gallavik.ynt.XMWCCMainActivity;
import com.gallavik.ynt.XNBMainActivity;

public class IntentActivityUtil {
	/**
	 * Keys compared with equals against the activityinfo argument; each key's target is fixed only
	 * by its branch below, not looked up from the string.
	 */
	public static String QUANGUOACTIVITY = "TabHomeActivity";
	public static String ANHUIACTIVITY = "AnhuiActivity";
	public static String XNBMainActivity = "XNBMainActivity";
	public static String XMWCCMainActivity = "XMWCCMainActivity";
	public static String XMZFMainActivity = "XMZFMainActivity";
	public static String XXTMainActivity = "XXTMainActivity";
	public static String FWTMainActivity = "FWTMainActivity";
	public static String WNMainActivity = "WNMainActivity";
	public static String YNMainActivity = "YNMainActivity";
	public static String YunNanMainActivity = "YunNanMainActivity";
	public static void toActivity(Context context,String activityinfo,String titlename,String update_txt_url,String upload_apk_url,String homebutton)
	{
		// Logs whether the key is null; activityinfo must not be null, because equals is then
		// called on it directly, and the branches are tried in order with the first match winning.
		LogUtil.syso(activityinfo==null);
		Intent intent; 
		if(activityinfo.equals(ANHUIACTIVITY))
		{
			intent =new Intent(context, AnhuiActivity.class);
			intent.putExtra("titlename", titlename);
			intent.putExtra("updateurl", update_txt_url);
			intent.putExtra("versionplist", upload_apk_url);
			context.startActivity(intent);
		}else if(activityinfo.equals(XMWCCMainActivity))
		{
			// The bare name in the equals test reads the String field, while
			// XMWCCMainActivity.class names the imported activity class, since a class literal
			// always resolves to a type.
			intent =new Intent(context, XMWCCMainActivity.class);
			intent.putExtra("titlename", titlename);
			intent.putExtra("updateurl", update_txt_url);
			intent.putExtra("versionplist", upload_apk_url);
			context.startActivity(intent);
		}
		else if(activityinfo.equals(QUANGUOACTIVITY))
		{
			intent =new Intent(context, TabHomeActivity.class);
			intent.putExtra("titlename", titlename);
			intent.putExtra("updateurl", update_txt_url);
			intent.putExtra("versionplist", upload_apk_url);
			context.startActivity(intent);
		}
		else if(activityinfo.equals(XMZFMainActivity))
		{
			// The system resolves this intent by its action string rather than by a class, so the
			// target may belong to another installed package.
			intent =new Intent();
			intent.setAction("com.gallavik.xumuzhifa.XMZFMainActivity");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra("titlename", titlename);
			intent.putExtra("updateurl", update_txt_url);
			intent.putExtra("versionplist", upload_apk_url);
			context.startActivity(intent);
		}
		else if(activityinfo.equals(XXTMainActivity))
		{
			intent =new Intent();
			intent.setAction("com.gallavik.Xxt.XXTMainActivity");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra("titlename", titlename);
			intent.putExtra("updateurl", update_txt_url);
			intent.putExtra("versionplist", upload_apk_url);
			context.startActivity(intent);
		}  
		else if(activityinfo.equals(FWTMainActivity))
		{
			intent =new Intent();
			intent.setAction("com.gallavik.fwt.FWTMainActivity");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra("titlename", titlename);
			intent.putExtra("updateurl", update_txt_url);
			intent.putExtra("versionplist", upload_apk_url);
			context.startActivity(intent);
		} 
		else if(activityinfo.equals(WNMainActivity))
		{
			intent =new Intent();
			intent.setAction("com.gallavik.wn.WNMainActivity");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra("titlename", titlename);
			intent.putExtra("updateurl", update_txt_url);
			intent.putExtra("versionplist", upload_apk_url);
			context.startActivity(intent);
		} 
		else if(activityinfo.equals(YNMainActivity))
		{
			intent =new Intent();
			intent.setAction("com.gallavik.yn.YNMainActivity");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra("titlename", titlename);
			intent.putExtra("updateurl", update_txt_url);
			intent.putExtra("versionplist", upload_apk_url);
			context.startActivity(intent);
		} 	
		else if(activityinfo.equals(YunNanMainActivity))
		{
			intent =new Intent();
			// Shares the yn prefix with the YNMainActivity action but is a different action
			// string, so each target needs its own matching intent filter.
			intent.setAction("com.gallavik.yn.YunNanMainActivity");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra("titlename", titlename);
			intent.putExtra("updateurl", update_txt_url);
			intent.putExtra("versionplist", upload_apk_url);
			context.startActivity(intent);
		} 				
		else if(activityinfo.equals(XNBMainActivity))
		{
			// Unlike every other branch, no titlename extra is sent and homebutton is added
			// instead; the same field-versus-class naming rule applies as for XMWCCMainActivity.
			intent =new Intent(context, XNBMainActivity.class);
			intent.putExtra("updateurl", update_txt_url);
			intent.putExtra("versionplist", upload_apk_url);
			intent.putExtra("homebutton", homebutton);
			context.startActivity(intent);
		} 
	}
}
