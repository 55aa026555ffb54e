package com.gallavik.ynt;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.gallavik.chat.helper.LoginHelper;
import com.gallavik.nxtapp.common.LogUtil;
import com.gallavik.nxtapp.http.HttpCallBack;
import com.gallavik.nxtapp.http.NxtRestClientNew;
import com.gallavik.ynt.page.IntentActivityUtil;
import com.gallavik.ynt.page.ReadRaw;
import com.gallavik.ynt.utils.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Launcher and login screen (also opened after logout): content login, then chat login, then the
 * flavour's start activity from the app config. A saved login skips the form.
 */
public class DengLuActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "DengLuActivity";
	/** Profile keys of the login answer, saved to prefs as they come. */
	static final String[] PROFILE = { "uid", "name", "nickname", "userpic", "gender", "area", "hy",
			"phone", "tokens", "status" };
	private EditText et_account, et_password;
	private Map<String, String> config;
	private Util util;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shell_denglu);
		util = new Util(this);
		config = ReadRaw.getAppConfigData(this);
		if (config == null) {
			config = new HashMap<String, String>();
		}
		et_account = (EditText) findViewById(R.id.shell_account);
		et_password = (EditText) findViewById(R.id.shell_password);
		findViewById(R.id.shell_login).setOnClickListener(this);
		findViewById(R.id.shell_register).setOnClickListener(this);
		et_account.setText(util.getFromSp("name", ""));
		// Saved login: straight to the chat login and the start activity
		String name = util.getFromSp("name", ""), password = util.getFromSp("password", "");
		if (!"".equals(util.getFromSp("uid", "")) && name.length() > 0 && password.length() > 0) {
			loginChatAndGo(name, password);
		}
	}

	@Override
	public void onClick(View v) {
		final String account = et_account.getText().toString().trim();
		final String password = et_password.getText().toString();
		if (account.length() == 0 || password.length() == 0) {
			Util.showMsg(this, "账号和密码不能为空");
			return;
		}
		if (v.getId() == R.id.shell_login) {
			login(account, password);
		} else if (v.getId() == R.id.shell_register) {
			new Thread() {
				public void run() {
					final boolean ok = new LoginHelper(DengLuActivity.this)
							.registerChatService(account, password, "", account);
					runOnUiThread(new Runnable() {
						public void run() {
							Util.showMsg(DengLuActivity.this, ok ? "注册成功" : "注册失败，该账号可能已存在");
						}
					});
				}
			}.start();
		}
	}

	private void login(final String account, final String password) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uname", account);
		params.put("password", password);
		NxtRestClientNew.post("login", params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				JSONObject o = null;
				try {
					o = new JSONObject(getContent(t));
				} catch (Exception e) {
					LogUtil.LogE(TAG, "bad login answer: " + t);
				}
				if (o == null) {
					Util.showMsg(DengLuActivity.this, "登录失败，请稍后再试");
				} else if (!"0".equals(o.optString("errorcode"))) {
					Util.showMsg(DengLuActivity.this, o.optString("msg", "登录失败"));
				} else {
					for (String key : PROFILE) {
						util.saveToSp(key, o.optString(key, ""));
					}
					String name = o.optString("name", "");
					if (name.length() == 0) {
						name = account;
						util.saveToSp("name", name);
					}
					util.saveToSp("password", password);
					loginChatAndGo(name, password);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Util.showMsg(DengLuActivity.this, "网络连接失败，请稍后再试");
			}
		});
	}

	/** Chat login off the UI thread (it connects), then dispatch on the UI thread. */
	private void loginChatAndGo(final String name, final String password) {
		new Thread() {
			public void run() {
				boolean ok = new LoginHelper(DengLuActivity.this).loginChatService(name, password);
				LogUtil.LogI(TAG, "chat login " + name + ": " + ok);
				runOnUiThread(new Runnable() {
					public void run() {
						dispatch();
					}
				});
			}
		}.start();
	}

	private void dispatch() {
		String activity = config.get("ACTIVITY");
		if (activity == null || activity.length() == 0) {
			activity = IntentActivityUtil.XNBMainActivity;
		}
		IntentActivityUtil.toActivity(this, activity, config.get("TITLENAME"), config.get("UPDATEURL"),
				config.get("VERSIONPLIST"), config.get("HOMEBUTTON"));
		finish();
	}
}
