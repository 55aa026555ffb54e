/*
 * Shows one article page in a WebView and lets the user comment on it, save it as a favorite, and
 * share it by WeChat chat, WeChat Moments, SMS or Weibo. onCreate builds the page URL from the
 * intent and stored preferences, sets up and loads the WebView, and derives shareUrl. The share
 * methods later read shareUrl, description, titleImg and atitle; background threads fill atitle by
 * fetching the page again and parsing its HTML title. Clicks from the layout, the tool popup pw
 * and the share popup window all pass through onClick, and MyWebViewClient turns phone, video and
 * some app links into intents instead of loading them.
 */
package com.gallavik.ynt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.gallavik.nxtapp.common.HtmlUtil;
import com.gallavik.nxtapp.common.LogUtil;
import com.gallavik.nxtapp.http.NxtRestClient;
import com.gallavik.nxtapp.json.JsonPaser;
import com.gallavik.ynt.database.SCDButil;
import com.gallavik.ynt.entity.ShouCang;
import com.gallavik.ynt.gongqiu.ExpertListActivity;
import com.gallavik.ynt.gongqiu.ZhuanfaActivity;
import com.gallavik.ynt.gongqiu.util.Constans;
import com.gallavik.ynt.gongqiu.util.FileUtil;
import com.gallavik.ynt.gongqiu.util.PublicResult;
import com.gallavik.ynt.utils.AccessTokenKeeper;
import com.gallavik.ynt.utils.ShareAppIDUtil;
import com.gallavik.ynt.utils.SoftApplication;
import com.gallavik.ynt.utils.Util;
import com.gallavik.ynt.utils.WebViewWork;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class NJLDetails extends Activity implements OnClickListener{
	
	private IWXAPI api;
	private String TAG = "NJLDetails";
	private Context context;
	private ImageButton button_add;
	private WebView WebView01;
	private WebSettings webSettings;
	/**
	 * Captured once in onCreate; a null value means there was no active network at startup, and
	 * then the popup is never built and the page is never loaded.
	 */
	private NetworkInfo isNetWork;
	/**
	 * myurl is the full page address with its query string, and every later fetch and the share
	 * link are derived from it.
	 */
	private String myurl, titleImg,title,description;
	private RelativeLayout rl;
	private PopupWindow pw;
	/**
	 * Filled by getLocationOnScreen when the tool popup opens.
	 */
	private final int[] mLocation = new int[2];
	private LinearLayout ll_gongneng;
	/**
	 * Recomputed in onCreate and in popShare from myurl, and read by all four share methods.
	 */
	private String shareUrl;
	private Util util;
	private EditText et_pinglun;
	private TextView tv_send;
	/**
	 * vid is the article id sent with comments and passed to the comment screen; flag "gone" hides
	 * the add button and function bar.
	 */
	private String vid,flag,appname;
	private ImageView iv_share, iv_collection;
	private static final String SDCARD_ROOT = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	private PopupWindow window = null;
	
	private String WBKEY = "";
	private String WXKEY = "";
	
	private Bitmap mbBitmap;
	private WeiboAuth mWeiboAuth;
	/**
	 * Page title used as the share title; written by background threads in onCreate and popShare
	 * and by the script bridge, and read on the UI thread by the share methods.
	 */
	private String atitle;
	
	private String pingluns;

	/** 微博微博分享接口实例 */
	private IWeiboShareAPI mWeiboShareAPI;

	private SsoHandler mSsoHandler;
	
	/**
	 * Stored text size choice as a string, mapped to a WebView TextSize in onCreate.
	 */
	private String size;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SoftApplication appState = (SoftApplication) this.getApplication(); // 自定义类
		appState.addActivity(this);
		setContentView(R.layout.mlcxwebview);
		this.context = this;
		Intent intent = getIntent();
		flag  = intent.getStringExtra("flag");
		util = new Util(context);
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		isNetWork = cwjManager.getActiveNetworkInfo();
		button_add = (ImageButton) findViewById(R.id.button_add);
		ll_gongneng = (LinearLayout)findViewById(R.id.ll_gongneng);
		// Only the exact string "gone" hides these controls; a missing flag leaves them visible.
		if(flag != null && flag.equals("gone")){
			button_add.setVisibility(View.GONE);
			ll_gongneng.setVisibility(View.GONE);
		}
		rl = (RelativeLayout) findViewById(R.id.webview_pro);
		WebView01 = (WebView) findViewById(R.id.WebView01);
		
		tv_send = (TextView) findViewById(R.id.tv_send);
		et_pinglun = (EditText) findViewById(R.id.et_pinglun);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_collection = (ImageView) findViewById(R.id.iv_collection);
		tv_send.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		iv_collection.setOnClickListener(this);
		TextView tx_tv = (TextView) findViewById(R.id.category_title);
		String url = intent.getStringExtra("webviewpath");
		// A URL that already has a query string is used unchanged; otherwise the stored user,
		// location, token and device values are appended, each defaulting to "0" or to an empty
		// string when not saved, e.g. "page" becomes
		// "page?uid=0&lng=0&lat=0&token=0&imei=0&province=&city=&district=&address=".
		if (url.contains("?")) {
			myurl = url;
		} else {
			myurl = url + "?" + "uid="
					+ util.getFromSp("uid", "0") + "&" + "lng=" + util.getFromSp("longitude", "0")
					+ "&" + "lat=" + util.getFromSp("latitude", "0") + "&"
					+ "token=" + util.getFromSp("tokens", "0")+ "&" 
					+ "imei=" + util.getFromSp("imei", "0") +"&"
					+ "province="+util.getFromSp("province", "")+"&"
					+ "city="+util.getFromSp("city", "")+"&"
					+ "district="+util.getFromSp("district", "")+"&"
					+ "address="+util.getFromSp("address", "");
		}
		title = intent.getStringExtra("title");
		description = intent.getStringExtra("digest");
		vid = intent.getStringExtra("vid"); 
		titleImg = intent.getStringExtra("imgUrl");
		appname = intent.getStringExtra("appname");
		
		LogUtil.syso("nldeatils::::::::::"+vid);
		// Falls back to a fixed heading when the intent carries no title or an empty one.
		if (title != null && !title.equals("")) {

			tx_tv.setText(title);
		} else {
			tx_tv.setText("详细信息");
		}
		
		// 微信分享--------
		WXKEY = getResources().getString(R.string.wx_key);
		api = WXAPIFactory.createWXAPI(this, WXKEY, false);

		// 将应用的appId注册到微信
		api.registerApp(WXKEY);
		

		// Everything that loads the page depends on the network check, so the progress layout rl
		// is shown here and hidden again only by MyWebViewClient.onPageFinished.
		if (isNetWork != null) {
			rl.setVisibility(View.VISIBLE);

			iniPopupWindow();
			LogUtil.syso("myurl:"+myurl);
			WebView01.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			WebView01.setWebViewClient(new MyWebViewClient());

			webSettings = WebView01.getSettings();
			webSettings.setJavaScriptEnabled(true);
			// "0" selects LARGER, "1" NORMAL, "2" SMALLER, and any other value, including the
			// empty default, NORMAL.
			size = util.getFromSp("textsize","");
			if ("0".equals(size)) {
				webSettings.setTextSize(TextSize.LARGER);
			}else if ("1".equals(size)) {
				webSettings.setTextSize(TextSize.NORMAL);
			}else if ("2".equals(size)) {
				webSettings.setTextSize(TextSize.SMALLER);
			}else {
				webSettings.setTextSize(TextSize.NORMAL);
			}
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			// 图片先不加载
			webSettings.setBlockNetworkImage(true);
			WebView01.reload();
			WebView01.loadUrl(myurl);

		} else {
			Toast.makeText(this, "无网络！", Toast.LENGTH_SHORT).show();
		}
		
		// 分享获取标题- (off the UI thread: the screen does not wait for the page)
		new Thread() {
			public void run() {
				String htmlStr = HtmlUtil.getHtmlString(myurl);
				Document document = Jsoup.parse(htmlStr);
				atitle = document.head().getElementsByTag("title").text();
			}
		}.start();
		// The link is a fixed prefix plus everything after the first '=' in myurl, then "&op=" and
		// the site id; for myurl "page?uid=5&lng=0" the middle part is "5&lng=0".
		shareUrl = "http://m2.portal.example/t/?m"+myurl.substring(myurl.indexOf("=") + 1,myurl.length())+"&op="+getResources().getString(R.string.siteid);
		
		
		
		// Below API 17 every public method of a bridge (getClass() too) is open to any page the
		// view loads, so the bridge is only added where the platform limits it.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
		WebView01.addJavascriptInterface(new Object() {  
	        // Registered under the name "obj"; it fetches a fixed endpoint, reads the content
	        // attribute of the head element whose name attribute is "test", and stores it in
	        // atitle, overwriting the title found from the page. WebView calls bridge methods on
	        // its own background thread, so the blocking fetch does not hold up the UI.
	        public void click() {  
	        	
	        	String htmlStr = HtmlUtil.getHtmlString("http://m2.portal.example/app/server/index.php/api_interface/uploadsellbuy_sa");
	    		Document document = Jsoup.parse(htmlStr);
	    		atitle = document.head().getElementsByAttributeValue("name", "test").attr("content");
	    		
	    		LogUtil.LogE(TAG, atitle);
	        }  
	    }, "obj");  
		
	}

	/*
	 * initPopupWindow
	 */
	private void iniPopupWindow() {
		// Any exception is printed and swallowed, which leaves pw null; collection, popShare and
		// the comment case check pw for null before using it.
		try {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout1 = inflater.inflate(R.layout.detail_tool, null);
			LinearLayout layout01 = (LinearLayout) layout1.findViewById(R.id.llayout01);
			LinearLayout layout02 = (LinearLayout) layout1.findViewById(R.id.llayout02);
			LinearLayout layout03 = (LinearLayout) layout1.findViewById(R.id.llayout03);
			LinearLayout layout04 = (LinearLayout) layout1.findViewById(R.id.llayout04);
			LinearLayout layout06 = (LinearLayout) layout1.findViewById(R.id.llayout06);
			layout01.setOnClickListener(this);
			layout02.setOnClickListener(this);
			layout06.setOnClickListener(this);
			// Only entries 01 (comment), 02 (favorite) and 06 (share) stay visible and get click
			// handling.
			layout03.setVisibility(View.GONE);
			layout04.setVisibility(View.GONE);			
			pw = new PopupWindow(layout1, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, false);
			// Focusable plus a background drawable and outside touch let a tap outside the popup
			// or the back key dismiss it.
			pw.setFocusable(true);
			pw.setBackgroundDrawable(getResources().getDrawable(
					R.color.transparent));
			pw.setOutsideTouchable(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 根据按下的键判断动作
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// 判断webview是否可以执行后退操作
			if (WebView01.canGoBack()) {
				// 执行后退
				WebView01.goBack(); 
				// Returning here skips super.onKeyDown, so the activity's default back handling
				// does not run for a press that only stepped back in the WebView history.
				return false;
			}
			// 关闭当前页面
			finish();
		}

		// Reached after finish() for back, and for every other key, so the default handling still
		// runs.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Both the tool popup entries and the share popup entries use this activity as their
		// listener, so all their ids are handled in this one switch.
		switch (v.getId()) {
		case R.id.news_view_back: // 返回
			if (WebView01.canGoBack())
				// 执行后退
				WebView01.goBack();
			else
				// 关闭当前页面
				finish();
			break;
		case R.id.news_view_close: // 关闭
			finish();
			break;
		case R.id.llayout01:

			// 跳转评论页面

			Intent intent = new Intent(this, ZhuanfaActivity.class);
			// Mode 1 and vid open the comment list for this article; the popup is dismissed after
			// the new screen is started.
			intent.putExtra("mode", 1);
			intent.putExtra("vid", vid);
			intent.putExtra("title", "评论");
			startActivity(intent);
			if (pw != null) {
				if (pw.isShowing())
					pw.dismiss();
			}
			break;
		case R.id.llayout02:// 收藏

			collection();

			break;

		case R.id.llayout06:
			popShare();
			break;

		case R.id.button_add:

			// Toggles the tool popup: a second tap on the add button closes it rather than opening
			// it again.
			if (pw.isShowing()) {
				pw.dismiss();
			} else {
				button_add.getLocationOnScreen(mLocation);
				pw.showAsDropDown(button_add);
			}
			break;
			
		case R.id.tv_send:
			String _status = util.getFromSp("status","");
			// Only a status of "1" may comment; any other value, including the empty default,
			// opens JiHuoActivity with "sort" and "jihuo" extras instead.
			if("1".equals(_status)){
				pingluns = et_pinglun.getText().toString();
				// getText().toString() does not return null, so in practice only the empty check
				// decides here; whitespace-only text is still sent.
				if(pingluns==null || "".equals(pingluns)){
					Toast.makeText(this, "评论不能为空!", Toast.LENGTH_SHORT).show();
				} else{
					// The request carries the site id, article id, user id, comment text and the
					// stored user name as the critic.
					RequestParams rp = new RequestParams();
					rp.put("siteid",getResources().getString(R.string.siteid));
					rp.put("itemid",vid);
					rp.put("userid",util.getFromSp("uid",""));
					rp.put("content",pingluns);
					rp.put("critics",util.getFromSp("name",""));
					this.postPingLun(rp);
					// The field is cleared and the comment list opened right after the request
					// starts, without waiting for postPingLun's response.
					et_pinglun.setText("");
					
					Intent intents = new Intent(this, ZhuanfaActivity.class);
					intents.putExtra("mode", 1);
					intents.putExtra("vid", vid);
					intents.putExtra("title", "评论");
					startActivity(intents);
				}
				
			} else{
				Intent jihuo = new Intent(this,JiHuoActivity.class);
				jihuo.putExtra("sort", "1");//1,代表资讯信息
				jihuo.putExtra("jihuo", "xinwen");//xinwen ,代表资讯信息
				startActivity(jihuo);
			}
			break;
		
		case R.id.iv_share:
			popShare();
			break;
			
		case R.id.iv_collection:
			collection();
			break;
			
		case R.id.share_wx:
			// Each share entry closes the share popup before starting its share, so the popup
			// never stays over the other app's screen.
			window.dismiss();
			shareWXPYQ();
			break;
		case R.id.share_wxpy:
			window.dismiss();
			shareWX();
			break;
		case R.id.share_dx:
			window.dismiss();
			shareDX();
			break;
		case R.id.share_wb:
			window.dismiss();
			shareWB();
			break;	
		}
	

	}
	
	
	/**
	 * 收藏
	 */
	private void collection() {
		

		// The page is fetched and parsed on a worker thread because the network call would block
		// the UI thread.
		new Thread() {
			public void run() {

				try {
					String content = HtmlUtil.getHtmlString(myurl);
					Document document = Jsoup.parse(content);
					String aticle = document.head().getElementsByTag("title")
							.text();
					SCDButil dbutil = new SCDButil(NJLDetails.this);
					boolean isSc = false;
					// Duplicates are found by comparing the whole fetched HTML with each saved
					// entry's content, so a page whose HTML has changed since it was saved counts
					// as new.
					List<ShouCang> sclist = dbutil.getShouCang(null, null);
					for (int i = 0; i < sclist.size(); i++) {
						if (content.equals(sclist.get(i).getContent())) {
							isSc = true;

						}
					}
					if (!isSc) {
						// Stores the page's HTML title, its full HTML, the URL, the current time,
						// the type "html" and the intent title.
						dbutil.insert(aticle, content, myurl,
								FileUtil.getCurrentTime(0), "html", title);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		// The toast is shown as soon as the thread starts, whatever the thread later does.
		Toast.makeText(this, "收藏成功!", Toast.LENGTH_SHORT).show();
		if (pw != null) {
			if (pw.isShowing()) {
				pw.dismiss();
			}
		}
	}
	
	
	
	/**
	 * Takes over every navigation inside the WebView, and onPageFinished ends the loading state
	 * that onCreate began.
	 */
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String url) {
			// Splits on ':' so the scheme is the first part and the second part is what follows
			// the first colon, e.g. "tel:5550100" gives "tel" and "5550100".
			String[] tels = url.split(":");
			final String tel = tels[0];
			String number = tels[1];
			LogUtil.LogE(TAG, url);
			// The exact URL is matched before the general tel branch, because that branch would
			// take "//12316" as the number.
			if (url.equals("tel://12316")) {

				WebViewWork.callphone(NJLDetails.this, "12316").show();
			} else if (tel.equals("tel")) {
				WebViewWork.callphone(NJLDetails.this, number).show();

			} else if (url.contains("PublicActivity")) {
				LogUtil.LogE(TAG, url + "==" + "PublicActivity");
				Intent intent = new Intent(context, ExpertListActivity.class);
				context.startActivity(intent);

			} else if (url.contains("http://m.download.example/andriod")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				context.startActivity(intent);
			} else if (url.indexOf(".3gp") != -1 || url.indexOf(".mp4") != -1
					|| url.indexOf(".flv") != -1) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				String strend = "";
				if (url.toLowerCase().endsWith(".mp4"))
					strend = "mp4";
				else if (url.toLowerCase().endsWith(".3gp"))
					strend = "3gp";
				else if (url.toLowerCase().endsWith(".flv"))
					strend = "flv";
				intent.setDataAndType(Uri.parse(url), "video/" + strend);
				startActivity(intent);
			} else {
				// Ordinary links load in this same WebView rather than an external browser.
				view.loadUrl(url);
			}
			// Always returning true means the WebView never navigates on its own; each branch
			// above decides what happens.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			// Lifts the image block set in onCreate so images load only after the rest of the page
			// has finished.
			webSettings.setBlockNetworkImage(false);
			super.onPageFinished(view, url);
			// Hides the loading layout that onCreate made visible.
			rl.setVisibility(View.GONE);
		}

	}

	
	private void popShare(){
		
		if (pw != null) {
			if (pw.isShowing()){
				pw.dismiss();
			}
				
		}
		
		// 分享获取标题- (off the UI thread: the popup does not wait for the page)
		new Thread() {
			// Refreshes atitle on a worker thread, so a share picked quickly may still see the
			// title from an earlier fetch.
			public void run() {
				String htmlStr = HtmlUtil.getHtmlString(myurl);
				Document document = Jsoup.parse(htmlStr);
				atitle = document.head().getElementsByTag("title").text();
			}
		}.start();
		// Same derivation as in onCreate, so the link follows myurl if it has changed since.
		shareUrl = "http://m2.portal.example/t/?m"+myurl.substring(myurl.indexOf("=") + 1,myurl.length())+"&op="+getResources().getString(R.string.siteid);
		
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.share_wx, null);
		TextView share_wx = (TextView) view.findViewById(R.id.share_wx);
		TextView share_wxpy = (TextView) view.findViewById(R.id.share_wxpy);
		TextView share_dx = (TextView) view.findViewById(R.id.share_dx);
		TextView share_wb = (TextView) view.findViewById(R.id.share_wb);
		share_wx.setOnClickListener(this);
		share_wxpy.setOnClickListener(this);
		share_dx.setOnClickListener(this);
		share_wb.setOnClickListener(this);		
		
		InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// getCurrentFocus() must return a view here, because its window token is needed to hide
		// the soft keyboard before the popup appears.
		m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);		
		
		// The popup is created on the first call only and reused after that; being focusable, it
		// takes the back key and outside touches.
		if(window == null)
		{			
			window = new PopupWindow(view, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
			window.setAnimationStyle(R.style.popuStyle);
			window.setBackgroundDrawable(new BitmapDrawable());// 此处应设置一个透明图片，否则点击外部无法隐藏popwindow
		}
		
		// Centred over the activity's root layout rather than anchored to the tapped view.
		window.showAtLocation((View) this.findViewById(R.id.RelativeLayout01), Gravity.CENTER, 0, 0);
	}
	
	
	
	public void postPingLun (RequestParams rp){
		// Sends the comment as a GET request built from rp; success and failure each only show a
		// toast.
		NxtRestClient.get(Constans.PINGLUN_POST_URL, rp,
				new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				PublicResult objectDatas = JsonPaser.getObjectDatas(PublicResult.class, content);
				Toast.makeText(NJLDetails.this, "评论成功", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(NJLDetails.this, "评论失败", Toast.LENGTH_SHORT).show();
			}	
		});			
	}
	
	
	
	//--------------------------
	//               分享功能
	
	/**
	 * 分享微博
	 */
	private void shareWB(){
		
		// A new auth object and share API are built from the Weibo key on every share.
		WBKEY = getResources().getString(R.string.wb_key);
		// 创建微博实例
		mWeiboAuth = new WeiboAuth(this, WBKEY, ShareAppIDUtil.WBURL,
				ShareAppIDUtil.WBSCOPE);
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, WBKEY);

		boolean isInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();
		// When the Weibo app is missing, a listener shows a cancel toast if the user declines the
		// download offer.
		if (!isInstalledWeibo) {
			mWeiboShareAPI
					.registerWeiboDownloadListener(new IWeiboDownloadListener() {
						@Override
						public void onCancel() {
							Toast.makeText(NJLDetails.this, "取消", Toast.LENGTH_SHORT).show();
						}
					});
		}
		mWeiboShareAPI.registerApp(); // 将应用注册到微博客户端

		// 注册微博下载监听器监听，当前没有安装微博客户端，调用下载
		if (!mWeiboShareAPI.isWeiboAppInstalled()) {
			mWeiboShareAPI
					.registerWeiboDownloadListener(new IWeiboDownloadListener() {
						@Override
						public void onCancel() {
							Toast.makeText(NJLDetails.this, "取消", Toast.LENGTH_SHORT).show();
						}
					});
		}
		// SSO 授权
		mSsoHandler = new SsoHandler(this, mWeiboAuth);
		// SSO authorization starts before the share request; its AuthListener runs only when
		// onActivityResult forwards the result to mSsoHandler.
		mSsoHandler.authorize(new AuthListener());
		
		
		// If the installed client can't take SDK shares, or none is installed, only a toast is
		// shown and nothing is sent.
		if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
			WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

			if (titleImg != null) {

				weiboMessage.imageObject = getImageObj();
			}

			weiboMessage.mediaObject = getWebpageObj();

			// 初始化从第三方到微博的消息请求
			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();

			// 用transaction唯一标识一个请求
			request.transaction = String.valueOf(System.currentTimeMillis());

			request.multiMessage = weiboMessage;

			// 发送请求消息到微博，唤起微博分享界面
			mWeiboShareAPI.sendRequest(request);
		} else {
			Toast.makeText(
					this,
					"微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本。",
					Toast.LENGTH_SHORT).show();
		}
		
	}
	
	
	/**
	 * 分享短信
	 */
	private void shareDX() {
		 Uri smsToUri = Uri.parse("smsto:");  
         Intent sendIntent =new Intent(Intent.ACTION_VIEW,smsToUri);  
         // The body puts the title in brackets, then '#', then the link, e.g. "【Title】#" followed
         // by shareUrl.
         sendIntent.putExtra("sms_body","【"+atitle+"】#"+shareUrl);  
         sendIntent.setType("vnd.android-dir/mms-sms");  
         // Request code 1002 is not checked in onActivityResult, which only forwards results to
         // mSsoHandler.
         startActivityForResult(sendIntent, 1002);  
		
	}
	
	/**
	 * 分享微信
	 */
	private void shareWX(){
		
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = atitle;
		msg.description = description;
		
		
		Bitmap thumbBmp=null;		
		// With an image URL, the image is downloaded and scaled to a 100 by 100 thumbnail; without
		// one, a bundled drawable is used.
		if((!"".equals(titleImg))&&titleImg!=null){
			try {
				Bitmap bmp = BitmapFactory.decodeStream(new URL(titleImg).openStream());
				thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
				// The full-size bitmap is recycled once the scaled copy exists, freeing its memory
				// right away.
				bmp.recycle();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}			
			
		} else{
			thumbBmp = BitmapFactory.decodeResource(getResources(),R.drawable.add_star_ed);			
		}

		msg.thumbData = Util.bmpToByteArray1(thumbBmp, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// WXSceneSession sends to a chat; shareWXPYQ is the same except it uses WXSceneTimeline
		// and Util.bmpToByteArray.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
	
	
	/**
	 * 分享到朋友圈
	 */
	private void shareWXPYQ(){
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = atitle;
		msg.description = description;
		
		Bitmap thumbBmp =null;
		
		if((!"".equals(titleImg))&&titleImg!=null){
			try {
				Bitmap bmp = BitmapFactory.decodeStream(new URL(titleImg).openStream());
				thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
				bmp.recycle();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}			
			
		} else{
			thumbBmp = BitmapFactory.decodeResource(getResources(),R.drawable.add_star_ed);			
		}
		
		
		msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// WXSceneTimeline posts to WeChat Moments instead of a chat.
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);	
	}
	
	
	
	
	/*
	 * 微博接口-----------------------------------------
	 * 
	 */

	/**
	 * 创建图片消息对象。
	 * 
	 * @return 图片消息对象。
	 */
	private ImageObject getImageObj() {
		ImageObject imageObject = new ImageObject();

		// Wraps the bitmap held in mbBitmap; shareWB attaches this only when titleImg is not null.
		imageObject.setImageObject(mbBitmap);

		return imageObject;
	}

	/**
	 * 创建多媒体（网页）消息对象。
	 * 
	 * @return 相应数据对象。
	 */
	private WebpageObject getWebpageObj() {
		WebpageObject mediaObject = new WebpageObject();
		// A new GUID on every call gives each shared webpage object its own id.
		mediaObject.identify = Utility.generateGUID();// 创建唯一id
			mediaObject.title = atitle;
		mediaObject.description = description;
		mediaObject.setThumbImage(mbBitmap); // 设置缩略图。
		// 设置网页地址

		mediaObject.actionUrl = shareUrl;
		mediaObject.defaultText = atitle;// 设置点击微博分享消息时显示的内容
		return mediaObject;
	}

	/**
	 * 生成请求的唯一标识。
	 * 
	 * @return 类型加当前时间戳。
	 */

	private String buildTransaction(final String type) {
		// A null type gives just the millisecond timestamp; "webpage" gives "webpage" followed by
		// the timestamp digits.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}


	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// SSO 授权回调
		if (mSsoHandler != null) {
			// Every result is forwarded, whatever its request code, so that Weibo SSO can finish
			// and call AuthListener.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * 
	 * 微博认证授权回调类。 SSO 授权时，需要在 {@link #onActivityResult} 中调用
	 * {@link SsoHandler#authorizeCallBack} 后， 该回调才会被执行。
	 * 授权成功后，将 Token 保存到 SharedPreferences 中。
	 */
	class AuthListener implements WeiboAuthListener {
		/**
		 * Holds the token parsed by the last onComplete call.
		 */
		private Oauth2AccessToken mAccessToken;
		
		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// A valid token is saved through AccessTokenKeeper; otherwise a failure toast is
			// shown, with any returned "code" value appended on a new line.
			if (mAccessToken.isSessionValid()) {
				// 保存 Token 到 SharedPreferences
				AccessTokenKeeper.writeAccessToken(NJLDetails.this, mAccessToken);
				Toast.makeText(NJLDetails.this, "授权成功", Toast.LENGTH_SHORT)
						.show();
			} else {
				String code = values.getString("code");
				String message = "分享失败";
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(NJLDetails.this, message, Toast.LENGTH_LONG)
						.show();
			}
		}

		@Override
		public void onCancel() {
			// Runs when the user backs out of Weibo authorization.
			Toast.makeText(NJLDetails.this, "分享取消！", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// Shows the exception message in a long toast; nothing is retried.
			Toast.makeText(NJLDetails.this,
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}
	}

}
