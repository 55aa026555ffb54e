/*
 * Logs a user in to a module's remote service and records the binding. The caller passes the
 * module name, the login URL and the class name of the activity to open next as intent extras. A
 * click on the login button checks connectivity and non-empty fields, then login posts the account
 * and an MD5 of the password on a worker thread. The worker leaves its outcome in the fields
 * result, msg, tokens, paras and md5_pw and then posts result to handler, which reads those fields
 * only after the message arrives.
 */
package com.gallavik.ynt;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gallavik.nxtapp.common.LogUtil;
import com.gallavik.nxtapp.common.MD5;
import com.gallavik.nxtapp.http.NxtRestClient;
import com.gallavik.ynt.database.XNBDUtil;
import com.gallavik.ynt.utils.SoftApplication;
import com.gallavik.ynt.utils.Util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BangDingActivity extends Activity implements View.OnClickListener{
	private Context context;
	private EditText editText_zh,editText_pw;
	private Button button_back,button_dl;
	private ProgressDialog pdlogin;
	private String TAG="BangDingActivity";
	private Util util;
	private AutoCompleteTextView cardNumAuto;
	SharedPreferences sp,sp_mm;
	private String str_zh,str_pw,tokens,paras,msg,str_MKname,activity,url;
	private int result;
	private String md5_pw;
	
	private TextView name;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SoftApplication appState=(SoftApplication)getApplication();
		appState.addActivity(BangDingActivity.this);
		context=this;
		str_MKname=getIntent().getStringExtra("name");
		activity=getIntent().getStringExtra("activity");
		url=getIntent().getStringExtra("url");
		setContentView(R.layout.activity_denglu_chuangan);
		findViewId();
	}
	
	private void findViewId(){
		editText_zh=(EditText) findViewById(R.id.edit_zh);
		editText_pw=(EditText) findViewById(R.id.edit_password);
		button_dl=(Button) findViewById(R.id.denglu_btn);
		button_back=(Button) findViewById(R.id.back);
		name=(TextView) findViewById(R.id.name);
		name.setText(str_MKname);
		cardNumAuto=(AutoCompleteTextView) findViewById(R.id.cardNumAuto);
		sp = getSharedPreferences("passwordFile", Context.MODE_PRIVATE);
		sp_mm=getSharedPreferences("passwordFile", Context.MODE_PRIVATE);
		// Prefill happens only when the flag isjizhu is true; sp and sp_mm open the same
		// passwordFile store, so the flag, zhanghao and mima sit beside the per-account entries
		// written by handler.
		boolean type=sp_mm.getBoolean("isjizhu", false);
		if(type){
			final String zhagnhao=sp.getString("zhanghao", "");
			String mima=sp.getString("mima", "");
			editText_pw.setText(mima);
			cardNumAuto.setText(zhagnhao);
		}
		cardNumAuto.setThreshold(0);
		cardNumAuto.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every key in passwordFile becomes a suggestion, so the list is rebuilt on each
				// keystroke from whatever is stored.
				String[] allUserName = sp.getAll().keySet().toArray(new String[0]);
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
		 			    BangDingActivity.this, 
		 			    android.R.layout.simple_dropdown_item_1line, allUserName);
		 			  cardNumAuto.setAdapter(adapter);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Looks up a stored password under the exact typed account; an unknown account
				// yields the empty default, which clears the password field.
				editText_pw.setText(sp.getString(cardNumAuto.getText().toString(), ""));
			}
		});
		button_dl.setOnClickListener(this);
		button_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		 switch (arg0.getId()) {
		case R.id.denglu_btn:
			ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
			
			if(cwjManager.getActiveNetworkInfo()!=null){
				str_zh=cardNumAuto.getText().toString();
				str_pw=editText_pw.getText().toString();
				if(!str_zh.equals("")&&!str_pw.equals("")){
					login(str_zh, str_pw);
				}else{
					Toast.makeText(this, "账号密码不能为空！", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, "请检查您的网络是否连接", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and may touch views and start activities; what carries the server's result code, 0
	 * meaning success.
	 */
	public Handler handler=new Handler(){
		public void handleMessage(Message mssg){
			if(mssg.what==0){
				XNBDUtil dbutil=new XNBDUtil(context);
				LogUtil.LogE(TAG, "模块名=="+str_MKname);
				// An existing entry for the module only gets its token replaced; otherwise a full
				// row with paras, account and the MD5 password is inserted.
				if(dbutil.getOauth(str_MKname, "url")){
					dbutil.updateBangDing(str_MKname,tokens);
				}else{
					dbutil.insertBangDing(str_MKname,tokens,paras,str_zh,md5_pw);
				}
				// 记住账号密码：passwordFile 的每个键是一个账号（下拉框列出键，选中后填入密码）
				sp.edit().putString(str_zh, str_pw).commit();
				util=new Util(context);
				util.saveToSp("tokens", tokens);
				util.saveToSp("paras", paras);
				Intent intent=new Intent();
				intent.setClassName(context, activity);
				intent.putExtra("paras", paras);
				intent.putExtra("name", str_MKname);
				intent.putExtra("uid", str_zh);
				intent.putExtra("tokens", tokens);
				startActivity(intent);
				finish();
			}else{
				// Any non-zero code lands here: a negative server code shows the server's msg,
				// while a positive code or a failed request shows the default message set before
				// the request.
				Util.showMsg(BangDingActivity.this, msg);
			}
		}
	};
	private void login(final String uname,final String pwd){
		pdlogin=new ProgressDialog(this);
		pdlogin.setMessage("请稍后...");
		pdlogin.show();
		new Thread(){
			public void run(){
				Map<String, String> params=new HashMap<String, String>();
				// Kept in the field so handler can insert it; only this MD5 value is sent as
				// password.
				md5_pw=MD5.makeMD5(pwd);
				result=-1; msg="请检查您的网络是否连接"; // a failed request is no success
				params.put("username", uname);
				params.put("password", md5_pw);
				try {
					String strData=NxtRestClient.httpConnString(url, "POST", params);
					LogUtil.LogI("返回登录信息", strData); 
					JSONObject jsonObject=new JSONObject(strData);
					// Example: a reply with result 0 fills paras and tokens, a reply with result
					// -2 replaces msg with its msg value, and a body without result throws
					// JSONException and leaves result at -1.
					result=jsonObject.getInt("result");
					if(result==0){
						paras=jsonObject.getString("paras");
						tokens=jsonObject.getString("tokens");
						LogUtil.syso("paras=="+paras);
					}else if(result<0){
						msg=jsonObject.getString("msg");
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					// This local shadows the field msg only inside finally; handler still reads
					// the field. The message is sent whatever happened, so handler runs once per
					// login attempt.
					Message msg=handler.obtainMessage();
					msg.what=result;
					handler.sendMessage(msg);
					pdlogin.cancel();
				}
			}
		}.start();
	}
}
