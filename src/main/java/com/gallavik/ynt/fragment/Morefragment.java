/*
 * Shows the account page: the saved nickname or name, the avatar and the app version, plus rows
 * that open account-related screens. The values are read from preferences through Util when the
 * view is created. Logging out runs as a chain: the logout row checks that a uid is saved and
 * shows a confirmation dialog. Its confirm button runs logout, which clears local account data
 * through CleanInf, opens the login screen and then notifies the server.
 */
package com.gallavik.ynt.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallavik.chat.database.ChatDbHelper;
import com.gallavik.chat.service.XmppApplication;
import com.gallavik.chat.service.XmppConnection;
import com.gallavik.chat.service.XmppService;
import com.gallavik.nxtapp.common.LogUtil;
import com.gallavik.nxtapp.http.HttpCallBack;
import com.gallavik.nxtapp.http.NxtRestClientNew;
import com.gallavik.ynt.DengLuActivity;
import com.gallavik.ynt.FeedbackActivity;
import com.gallavik.ynt.MyAlbumActivity;
import com.gallavik.ynt.MyFavoriteActivity;
import com.gallavik.ynt.MyPublishActivity;
import com.gallavik.ynt.PersonalDetailsActivity;
import com.gallavik.ynt.R;
import com.gallavik.ynt.SettingActivity;
import com.gallavik.ynt.ShareActivity;
import com.gallavik.ynt.chat.AutoStartService;
import com.gallavik.ynt.database.XNBDUtil;
import com.gallavik.ynt.gongqiu.util.Constans;
import com.gallavik.ynt.imageutil.ImageLoader;
import com.gallavik.ynt.page.ReadRaw;
import com.gallavik.ynt.utils.Util;

public class Morefragment extends Fragment implements View.OnClickListener {
	private Context context;
	private final static String TAG = "MoreFragment";
	private RelativeLayout more_myuser, more_album, more_favorite,
			more_publish, more_setting, more_share, more_fankui;
	private TextView more_version;
	private Button logout;
	private ProgressDialog pdlogin;
	private Util util;
	/**
	 * Static, so each onCreateView overwrites them with the widgets of the newest view.
	 */
	public static ImageView faceImage;
	public static TextView login_username;
	private String uid, tokens, userpic, name, nick;
	private ImageLoader loader;

	public static Morefragment newInstance(String updateurl, String versionplist) {
		Morefragment fragment = new Morefragment();

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		loader = ImageLoader.getInstance(context);
		View view = inflater.inflate(R.layout.activity_more, container, false);
		util = new Util(context);
		// Read once here; the logout row reads uid from preferences again instead of using this
		// field.
		uid = util.getFromSp("uid", "");
		tokens = util.getFromSp("tokens", "");
		userpic = util.getFromSp("userpic", "");
		name = util.getFromSp("name", "");
		nick = util.getFromSp("nickname", "");
		LogUtil.LogI(TAG, name);

		more_myuser = (RelativeLayout) view.findViewById(R.id.more_myhead);
		more_album = (RelativeLayout) view.findViewById(R.id.more_album);
		more_favorite = (RelativeLayout) view.findViewById(R.id.more_favorite);
		more_publish = (RelativeLayout) view.findViewById(R.id.more_publish);
		more_setting = (RelativeLayout) view.findViewById(R.id.more_setting);
		more_share = (RelativeLayout) view.findViewById(R.id.more_share);
		more_fankui = (RelativeLayout) view.findViewById(R.id.more_fankui);
		logout = (Button) view.findViewById(R.id.logout);
		login_username = (TextView) view.findViewById(R.id.nickname);
		faceImage = (ImageView) view.findViewById(R.id.iv_myhead);
		more_version = (TextView) view.findViewById(R.id.more_version);
		// An empty or missing nickname falls back to the stored name, which may itself be empty.
		if (nick != null && !"".equals(nick)) {
			login_username.setText(nick);
		} else {
			login_username.setText(name);
		}
		LogUtil.LogE(TAG, "upic===" + userpic);
		if (userpic != null && !"".equals(userpic)) {
			loader.displayImage(Constans.getHeadUri(userpic), faceImage);
		} else {
			faceImage.setImageResource(R.drawable.contractdefalut);
		}

		// If the package lookup fails, the version text keeps its layout default and VERSION is
		// not saved.
		String curVersion;
		try {
			curVersion = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;

			// A versionName of "1.2" gives "Version1.2 @" followed by the app_vername string.
			String version = "Version" + curVersion + " @"
					+ getResources().getString(R.string.app_vername);
			util.saveToSp("VERSION", curVersion);

			more_version.setText(version);
		} catch (PackageManager.NameNotFoundException e) {
			// 接受程序包名称异常
			e.printStackTrace();
		}

		more_myuser.setOnClickListener(this);
		more_album.setOnClickListener(this);
		more_favorite.setOnClickListener(this);
		more_publish.setOnClickListener(this);
		more_setting.setOnClickListener(this);
		more_share.setOnClickListener(this);
		more_fankui.setOnClickListener(this);
		logout.setOnClickListener(this);
		return view;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_myhead:
			Intent intent = new Intent(context, PersonalDetailsActivity.class);
			startActivity(intent);
			break;
		case R.id.more_album:
			Intent album = new Intent(context, MyAlbumActivity.class);
			startActivity(album);
			break;
		case R.id.more_favorite:
			Intent favorite = new Intent(context, MyFavoriteActivity.class);
			startActivity(favorite);
			break;
		case R.id.more_publish:
			Intent publish = new Intent(context, MyPublishActivity.class);
			startActivity(publish);
			break;
		case R.id.more_setting:
			Intent set = new Intent(context, SettingActivity.class);
			startActivity(set);
			break;
		case R.id.more_share:
			Intent share = new Intent(context, ShareActivity.class);
			startActivity(share);
			break;
		case R.id.logout:
			ReadRaw.getAppConfigData(context);
			// Read again here so that a session ended elsewhere is seen; with no uid, only the log
			// line runs.
			String uid = util.getFromSp("uid", "");
			if (uid != null && !"".equals(uid)) {
				LogUtil.LogE(TAG,"开始注销");
				getloginout().show();
			} else {
				LogUtil.LogE(TAG,"不符合注销条件");
			}
			break;
		case R.id.more_fankui:
			Intent intent2 = new Intent(context, FeedbackActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	/**
	 * The dialog cannot be cancelled, so the user must pick a button. Confirm shows a progress
	 * dialog, runs logout on the UI thread and dismisses the progress dialog in the same callback.
	 */
	public synchronized AlertDialog.Builder getloginout() {
		return new AlertDialog.Builder(context).setCancelable(false)
				.setTitle("用户注销").setMessage("确定注销当前用户？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						ProgressDialog progress = ProgressDialog.show(context,
								null, "请稍候...", true, true);
						progress.show();
						logout();
						progress.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
	}

	/**
	 * Local state is cleared and the login screen started before the server is told, and the
	 * request's result is not used, so the local logout stands even if the request fails.
	 */
	private void logout() {
		Intent intent = new Intent(context, DengLuActivity.class);
		CleanInf(util, context);
		login_username.setText(null);
		startActivity(intent);

		HttpCallBack callback = new HttpCallBack() {
			@Override
			public void onSuccess(String content) {
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		};
		// Success is ignored, and failure goes only to the base class handler.
		NxtRestClientNew.post("loginouts", null, callback);
	}

	/**
	 * 注销方法 清理数据库 清除Sp 关闭服务
	 * 
	 * @param context
	 */
	public static void CleanInf(Util util, Context context) {
		// Blanks the account keys and stores "false" for isUploadFriends and "logout" for
		// logoutFlag; other keys such as userpic and name keep their values.
		util.saveToSp("uid", "");
		util.saveToSp("password", "");
		util.saveToSp("phone", "");
		util.saveToSp("area", "");
		util.saveToSp("hy", "");
		util.saveToSp("nickname", "");
		util.saveToSp("gender", "");
		util.saveToSp("tokens", "");
		util.saveToSp("CONTRACTFLAG", "");
		util.saveToSp("isUploadFriends", "false");
		util.saveToSp("logoutFlag", "logout");
		new XNBDUtil(context).deleteAccountRows();
		com.gallavik.ynt.widget.Constans.TABLE_EXSIT = false;
		// Resets the static instance field, then closes the helper held by XmppApplication.
		ChatDbHelper.instance = null;
		XmppApplication.chatDbHelper.closeDb();
		XmppApplication.AllFriendsMessageMapData.clear();
		// Both services are stopped before the XMPP connection is closed.
		context.stopService(new Intent(context, AutoStartService.class));
		context.stopService(new Intent(context, XmppService.class));
		XmppConnection.closeConnection();
	}

}
