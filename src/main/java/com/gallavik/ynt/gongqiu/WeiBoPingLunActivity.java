/*
 * Shows the comments on one message, lets the user post, delete, refresh and page through them,
 * and keeps the message lists of other screens in step. onCreate reads the intent and calls
 * initViews, which loads the first page and creates the adapter over the static datas_result list;
 * scrolling to the bottom appends pages through getPinglun, pull-to-refresh replaces the list, and
 * posting or deleting sends message 0 to mHandler1 for a full reload. The static fields datas,
 * datas_result, commentuser, messageid and messagePublicAdapter are shared with PingLunHandler and
 * CommentListCallBack, which reload through sendMsg.
 */
package com.gallavik.ynt.gongqiu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.gallavik.chat.model.Contracts;
import com.gallavik.chat.util.ExpressionUtil;
import com.gallavik.nxtapp.common.LogUtil;
import com.gallavik.nxtapp.http.HttpCallBack;
import com.gallavik.nxtapp.http.NxtRestClientNew;
import com.gallavik.nxtapp.imageutils.ImageLoader;
import com.gallavik.nxtapp.json.JsonPaser;
import com.gallavik.nxtapp.listview.MyListView.OnRefreshListener;
import com.gallavik.ynt.JiHuoActivity;
import com.gallavik.ynt.R;
import com.gallavik.ynt.UserDetailActivity;
import com.gallavik.ynt.WeiBoActivity2;
import com.gallavik.ynt.entity.DongTaiList;
import com.gallavik.ynt.entity.DynamicMsgListContent;
import com.gallavik.ynt.entity.HuoQuPingLun;
import com.gallavik.ynt.entity.Zan;
import com.gallavik.ynt.fragment.WeiBoFragment;
import com.gallavik.ynt.gongqiu.util.Constans;
import com.gallavik.ynt.gongqiu.util.FaBiaoPingLun;
import com.gallavik.ynt.gongqiu.util.JuHePingLun;
import com.gallavik.ynt.utils.SoftApplication;
import com.gallavik.ynt.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeiBoPingLunActivity extends Activity  implements OnClickListener {
	com.gallavik.nxtapp.listview.MyListView   listView;
	/**
	 * Static so CommentListCallBack and this screen's callbacks can swap its list; it stays null
	 * until the first-page request in initViews answers, and the load-more, refresh and reload
	 * paths all need it to exist.
	 */
	public static PingLunPublicAdapter messagePublicAdapter;
	private Button mBtnback;
	private String pingluns;
	/**
	 * Id of the message whose comments are shown; static so PingLunHandler can send it with its
	 * reload request.
	 */
	static String messageid;
	/**
	 * Most recently parsed page of comments, overwritten by every load path.
	 */
	static List<JuHePingLun> datas;
	private Contracts intentuser;
	/**
	 * Overwritten by each comment parsed, both in the load loops and in every getView call, so it
	 * holds only the last one parsed.
	 */
	static Contracts commentuser;
	private TextView textview_title;
	private String weibo2;
	private String user;
	/**
	 * The list the adapter displays: load-more appends to it, refresh clears and refills it, and
	 * full reloads replace it with a new list that the adapter is then pointed at.
	 */
	public static List<JuHePingLun> datas_result=null;
	private EditText pinglun_text;
	private Button bt;
	private Util util;
	private List<DynamicMsgListContent> dydatas;
	private int mode;
	public ProgressDialog pdlogin;
	ViewSwitcher viewSwitcher;
	static String TAG="WeiBoPingLunActivity";
	/**
	 * Start offset for the next load-more request, set from the number of comment rows when the
	 * list reaches its bottom.
	 */
	private int index;
	/**
	 * List count at the last load-more request; starting at -1 means the first time the bottom is
	 * reached always loads, and an equal count later means nothing new arrived, so no repeat
	 * request is sent.
	 */
	private int Flag=-1;
	/**
	 * End offset of the last load-more request, always index plus 10.
	 */
	private int len;
	/**
	 * Posts the pull-to-refresh request after its delay.
	 */
	private Handler handler=new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called after super.onCreate but before setContentView, since Android rejects window
		// feature requests once the content view is set.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		 SoftApplication appState = (SoftApplication)this.getApplication();   
		 appState.addActivity(this);  

		setContentView(R.layout.activity_pinglun);
		 textview_title = (TextView) findViewById(R.id.paper_title);
		 textview_title.setText(getIntent().getStringExtra("title"));
		mBtnback = (Button) findViewById(R.id.news_view_back);
		mBtnback.setOnClickListener(this);
		pinglun_text=(EditText) findViewById(R.id.pinglun_text);
		
		//组装数据
		Intent intent = getIntent();
		messageid = intent.getStringExtra("");
		weibo2= intent.getStringExtra("weibo2");
		user= intent.getStringExtra("user");
		// The message owner's user, parsed from the JSON in the user extra; getView compares its
		// uid with the logged-in uid to decide who sees the delete link.
		intentuser= JsonPaser.getObjectDatas(Contracts.class, user);
		LogUtil.LogI(TAG,messageid+"");
		bt= (Button) findViewById(R.id.button1);
		bt.setOnClickListener(this);
		util = new Util(this);
		mode=getIntent().getIntExtra("mode", 0);
		// A fresh list for each screen, created before initViews because the adapter built there
		// wraps this exact object and every later load adds to it.
		datas_result = new ArrayList<JuHePingLun>();
		initViews();
		}
	/**
	 * 初始化view
	 */
	private void initViews() {
		 viewSwitcher = (ViewSwitcher) findViewById(R.id.viewswitcher_news_top);
		 //初始化listview
		 listView = new com.gallavik.nxtapp.listview.MyListView(this,
			        new com.gallavik.nxtapp.listview.MyListView.MyScrollListener() {

			            @Override
			            public void back() {
			            	index = listView.getCount() - listView.getHeaderViewsCount(); // comments shown = next start
			                //滚动到当前view底部遍历时出发到这里
			                if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
			                	// Example: with 11 rows of which 1 is a header, index is 10 and
			                	// Flag becomes 11; if the next page adds nothing the count stays
			                	// 11, so reaching the bottom again sends no further request.
			                	if(Flag==listView.getCount()){
			                		
			                		LogUtil.LogI(TAG, " \ufffd\u0638\ufffd\ufffd\ufffd\ufffd\ufffd");
			                	}else{
			                	//刷新当前listview索引值
			                	Flag = listView.getCount();
			                	LogUtil.LogI(TAG, "========="+Flag);
							    RelativeLayout rl=(RelativeLayout) findViewById(R.id.main_pro_rlv);
								//将浮动layout层显示
								rl.setVisibility(View.VISIBLE);
								// getPinglun asks for rows index to index plus 10 and hides the
								// overlay shown above once its reply arrives.
								getPinglun();
			                	}
			                }
			            }
			        });
			        listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
			        listView.setDivider(null);
			        RelativeLayout rl=(RelativeLayout) findViewById(R.id.main_pro_rlv);
					//将浮动layout层隐藏
					rl.setVisibility(View.INVISIBLE);

					// The first page uses pageIndex and maxSize keys, while getPinglun and
					// pull-to-refresh send start and end offsets.
					Map<String, String> rp = new HashMap<String, String>();

				    rp.put("messageId", messageid);
		        rp.put("pageIndex", "0");
		        rp.put("maxSize", "10");
		        NxtRestClientNew.post("getpinglunlist", rp, new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						String content=getContent(t);
						LogUtil.LogI(TAG, "content:"+content);
						
						HuoQuPingLun hqpl=JsonPaser.getObjectDatas(HuoQuPingLun.class, content);
						// A null parse result becomes a null list, so the else branch below
						// handles an unreadable reply.
						datas=hqpl==null?null:JsonPaser.getArrayDatas(JuHePingLun.class, hqpl.getCommentList());
						for(int i=0;datas!=null&&i<datas.size();i++){
						commentuser= JsonPaser.getObjectDatas(Contracts.class, datas.get(i).getCommentUser());
						}
						LogUtil.LogI(TAG, "datas:"+datas);
						if(datas!=null){
							datas_result.addAll(datas);
							
							// The adapter wraps datas_result itself, so later addAll or clear
							// calls on that list only need notifyDataSetChanged to appear.
							messagePublicAdapter = new PingLunPublicAdapter(WeiBoPingLunActivity.this,datas_result, WeiBoPingLunActivity.this);
							listView.setAdapter(messagePublicAdapter);	
						}else{
							Toast.makeText(WeiBoPingLunActivity.this, "", Toast.LENGTH_LONG).show();
							onFailure(null, content); // no list: the same empty list as a failure
						}
					}
					@Override
					public void onFailure(Throwable error, String content) {
						LogUtil.LogI(TAG, "Failure");
						// this screen's list, empty until a refresh or load more fills it
						messagePublicAdapter = new PingLunPublicAdapter(WeiBoPingLunActivity.this,datas_result, WeiBoPingLunActivity.this);
						listView.setAdapter(messagePublicAdapter);
					}
				});
				// Pull-to-refresh goes to refreshListener, which reloads after a delay.
				listView.setonRefreshListener(refreshListener);
				viewSwitcher.addView(listView);
				viewSwitcher.addView(getLayoutInflater().inflate(R.layout.layout_progress_page, null));
				// Showing the next child and then the previous one leaves the list, the first
				// child added, on screen.
				viewSwitcher.showNext();
				viewSwitcher.showPrevious();
	}
	/**
	 * Static so the static sendMsg can reach it without an activity instance.
	 */
	private static  Handler mHandler = new PingLunHandler();
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.news_view_back:
			 finish();
			break;
		case R.id.button1:
			// Only a stored status of 1 may post; anyone else is sent to JiHuoActivity instead.
			if ("1".equals(util.getFromSp("status",""))) {	
				 // The text is read here, before the field is cleared after the switch, so the
				 // asynchronous post still carries what was typed.
				 pingluns=pinglun_text.getText().toString();
				HashMap<String, String> rp = new HashMap<String, String>();
				rp.put("messageId",messageid);
				 rp.put("destCommentId", "");
				 rp.put("comment", pingluns);
				 rp.put("destuname","");
				NxtRestClientNew.post("pinglun",rp,new HttpCallBack() {		

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						LogUtil.LogI(TAG,"---------"+ t);
						FaBiaoPingLun rs = JsonPaser.getObjectDatas(FaBiaoPingLun.class,
								getContent(t));
						// An error code other than 0 shows the server message; 0 triggers a full
						// reload through mHandler1.
						if (!rs.getErrorcode().equals("0")) {
							Util.showMsg(getApplicationContext(), rs.getMsg());
						} else {
							Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
							LogUtil.LogI(TAG, ""+ rs);
							Message msg = mHandler1.obtainMessage();
							msg.obj = rs;
							msg.what = 0;
							mHandler1.sendMessage(msg);
						}
						
						
					}
					
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(getApplicationContext(), " \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd", Toast.LENGTH_SHORT).show();
					}
					
				});
			}else{
			Intent intent =new Intent(this,JiHuoActivity.class);
			intent.putExtra("sort", "1");
			intent.putExtra("", "dongtai");
			startActivity(intent);
			}
			break;
		default:
			break;
		}
		// Runs after every click, including the back button, so the input is emptied and the
		// keyboard hidden whatever was tapped.
		pinglun_text.setText(null);
		//隐藏键盘
		InputMethodManager imm = (InputMethodManager) this
		.getSystemService(this.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(pinglun_text.getWindowToken(),
		InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Message 0, sent after a comment is posted or deleted, reloads the first ten comments and,
	 * once they parse, refreshes the message lists of WeiBoFragment, of the search screen when its
	 * adapter exists, and of WeiBoActivity2 when this screen was opened with a weibo2 extra.
	 */
	private Handler mHandler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				
				Map<String, String> rp = new HashMap<String, String>();
			    rp.put("messageId", messageid);
			    rp.put("pageIndex", "0");
			    rp.put("maxSize", "10");
			    NxtRestClientNew.post("getpinglunlist", rp, new HttpCallBack() {
				@Override
				public void onSuccess(String t) {
					LogUtil.LogI(TAG, "\ufffd\ufffd\ufffd\u06fa\ufffd\u02e2\ufffd\ufffd:"+t);
					HuoQuPingLun hqpl=JsonPaser.getObjectDatas(HuoQuPingLun.class, getContent(t));
					datas=JsonPaser.getArrayDatas(JuHePingLun.class, hqpl.getCommentList());
					if(datas!=null){
						for(int i=0;i<datas.size();i++){
						commentuser= JsonPaser.getObjectDatas(Contracts.class, datas.get(i).getCommentUser());
						}
						// datas_result becomes the new list object and the adapter is pointed at
						// it, so later load-more and refresh calls act on what is shown.
						datas_result=datas;
						messagePublicAdapter.comments=datas_result;
						messagePublicAdapter.notifyDataSetChanged();
						
					
					
					{
					// The nested requests run only after the comment list parsed; this one reloads
					// the first ten items of WeiBoFragment's list with its current sort.
					Map<String, String> params=new HashMap<String, String>();
					params.put("start","0");
					params.put("end", "10");
				    params.put("sort",WeiBoFragment.sort);
					NxtRestClientNew.post("dynamicMsgList", params, new HttpCallBack() {
							
						
						@Override
						public void onFailure(Throwable error, String content) {
							
							super.onFailure(error, content);
						}

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							String content=getContent(t);
							if(content==null){
								Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
							}else{
								DongTaiList news = JsonPaser.getObjectDatas(DongTaiList.class,
										content);
							dydatas = JsonPaser.getArrayDatas(DynamicMsgListContent.class, news.getDynamicMsgList());
							if(dydatas!=null){
								 WeiBoFragment.dydatas_result=dydatas;
								WeiBoFragment.messagePublicAdapter.newsInfos_result=dydatas;
								WeiBoFragment.messagePublicAdapter.notifyDataSetChanged();
							}else{
								Toast.makeText(getApplicationContext(), "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
							}
							}
							
						}
					
					
					});
					
					
					//----------------搜索界面
					if(SouSuoContentActivity.messagePublicAdapter!=null){
					// The search screen is refreshed only while its adapter exists, using sort 3
					// and the current search keyword.
					Map<String, String> params1 = new HashMap<String, String>();
					params1.put("start","0");
					params1.put("end", "10");
					params1.put("sort","3");
					params1.put("keyword",SouSuoContentActivity.keyword);
					NxtRestClientNew.post("dynamicMsgList", params1, new HttpCallBack() {
						
						@Override
						public void onFailure(Throwable error, String content) {
							
							super.onFailure(error, content);
						}

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							String content=getContent(t);
							if(content==null){
								Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
							}else{
								DongTaiList news = JsonPaser.getObjectDatas(DongTaiList.class,
										content);//返回的动态列表
							dydatas = JsonPaser.getArrayDatas(DynamicMsgListContent.class, news.getDynamicMsgList());
							if(dydatas!=null){
								 SouSuoContentActivity.dydatas_result=dydatas;
								 SouSuoContentActivity.messagePublicAdapter.newsInfos_result=dydatas;
								 SouSuoContentActivity.messagePublicAdapter.notifyDataSetChanged();
							}else{
								Toast.makeText(getApplicationContext(), "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
							}
							}

						}
					});
					}
					// weibo2 is set only when the screen was opened with that extra; this request
					// asks for the single item with this message's id.
					if(weibo2!=null){
						Map<String, String> param = new HashMap<String, String>();
						param.put("start","0");
						param.put("end", "1");
						param.put("sort",WeiBoFragment.sort);
						param.put("dynamic_id",messageid);
						NxtRestClientNew.post("dynamicMsgList", param, new HttpCallBack() {
							
						@Override
						public void onFailure(Throwable error, String content) {
							
							super.onFailure(error, content);
						}

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							String content=getContent(t);
							LogUtil.LogE(TAG, "content==="+content);
							if(content==null){
								Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
							}else{
								DongTaiList news = JsonPaser.getObjectDatas(DongTaiList.class,
										content);
							dydatas = JsonPaser.getArrayDatas(DynamicMsgListContent.class, news.getDynamicMsgList());
							LogUtil.LogE(TAG, "dydatas:"+dydatas);
							// An empty list is treated like a null one here, since exactly one
							// item is expected.
							if(dydatas!=null&&dydatas.size()!=0){
								WeiBoActivity2.dydatas_result=dydatas;
								WeiBoActivity2.messagePublicAdapter.newsInfos_result=dydatas;
								WeiBoActivity2.messagePublicAdapter.notifyDataSetChanged();
							}else{
								Toast.makeText(getApplicationContext(), "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
							}
							}
							
						}
					
					
					});
					}
					
					}

				}else{
					Toast.makeText(getApplicationContext(), "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
				}
			
			}

				@Override
				public void onFailure(Throwable error, String content) {
					LogUtil.LogI(TAG, "");
				}
			});
				break;

			default:
				break;
			}
		};
	};




	/**
	 * Loads the next page for the scroll listener: with index 10 it sends start 10 and end 20 and
	 * appends what returns to datas_result.
	 */
	public void getPinglun() {
		Map<String, String> rp = new HashMap<String, String>();		
		len=index+10;
	    rp.put("messageId", messageid);
	    rp.put("start",String.valueOf(index));
	    rp.put("end", String.valueOf(len));
	    NxtRestClientNew.post("getpinglunlist", rp, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				String scontent=getContent(t);
				LogUtil.LogI(TAG, "///////"+t);
				
				HuoQuPingLun hqpl=JsonPaser.getObjectDatas(HuoQuPingLun.class, scontent);
				datas=hqpl==null?null:JsonPaser.getArrayDatas(JuHePingLun.class, hqpl.getCommentList());
				for(int i=0;datas!=null&&i<datas.size();i++){
				commentuser= JsonPaser.getObjectDatas(Contracts.class, datas.get(i).getCommentUser());
				}
				
				// Appending works because the adapter holds datas_result itself; a null page only
				// shows a toast and leaves the list unchanged.
				if (datas != null) {
					datas_result.addAll(datas);
					 LogUtil.LogI(TAG,datas.size()+"/////"+datas_result.size());
							messagePublicAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(WeiBoPingLunActivity.this, "", Toast.LENGTH_LONG).show();
				}

				// The overlay shown by the scroll listener is hidden after any reply that reaches
				// onSuccess.
				RelativeLayout rl=(RelativeLayout) findViewById(R.id.main_pro_rlv);
				//将浮动layout层隐藏
				rl.setVisibility(View.INVISIBLE);
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});

	}
	public void onback(View v){
		this.finish();
	}
	/**
	 * Lets other code trigger a first-page reload through PingLunHandler, which sends messageid
	 * and hands the reply to CommentListCallBack.
	 */
	public static void sendMsg() {
		mHandler.sendEmptyMessage(0);
	}
	private OnRefreshListener refreshListener = new OnRefreshListener() {

		@Override
		public void onRefresh() {

			// The request starts 1500 ms after the pull, and the list's refresh state is closed in
			// both callbacks before the reply is parsed.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {

					Map<String, String> rp = new HashMap<String, String>();

				    rp.put("messageId", messageid);
				    rp.put("start","0");
				    rp.put("end", "10");
				    NxtRestClientNew.post("getpinglunlist", rp, new HttpCallBack() {
						@Override
						public void onFailure(Throwable error, String content) {
							
							super.onFailure(error, content);
							listView.onRefreshComplete();// 刷新后调用
						}

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							LogUtil.LogE(TAG, t);
							String content=getContent(t);
							listView.onRefreshComplete();// 刷新后调用
						
							// A missing content leaves the list unchanged and only shows a toast.
							if(content!=null){
								
								HuoQuPingLun hqpl=JsonPaser.getObjectDatas(HuoQuPingLun.class, content);
								datas=hqpl==null?null:JsonPaser.getArrayDatas(JuHePingLun.class, hqpl.getCommentList());
								for(int i=0;datas!=null&&i<datas.size();i++){
								commentuser= JsonPaser.getObjectDatas(Contracts.class, datas.get(i).getCommentUser());
								}
								
								if(datas!=null){
									datas_result.clear(); // the shown list is replaced only by a parsed one
									datas_result.addAll(datas);
									messagePublicAdapter.notifyDataSetChanged();
									}else{
										Toast.makeText(WeiBoPingLunActivity.this, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_LONG).show();
									}
								
								}else{
									Toast.makeText(WeiBoPingLunActivity.this, "", Toast.LENGTH_LONG).show();
								}
							
						}
					});
				}

			}, 1500);

		}

	};

	

	
	 /**
	  * Binds comment rows to pinglun_trend_item views; comments is the list shown and can be
	  * repointed by the reload paths, after which notifyDataSetChanged must be called.
	  */
	 public class PingLunPublicAdapter extends BaseAdapter {

	        Context context;
	        List<JuHePingLun> comments;
	        private Activity actviy;
			private PopupWindow popupWindow;
			private View view;
			EditText pinglun_text;
			private String pingluns;
			private ImageLoader imageLoader;
			private String flag;
	        public PingLunPublicAdapter(Context context,
	                List<JuHePingLun> comments,Activity actviy) {
	            this.context = context;
	            this.comments = comments;
	            this.actviy=actviy;
	            // The list must be non-null, since it is iterated here and sized in getCount.
	            for (JuHePingLun pingLun : comments) {
	            	LogUtil.LogI(TAG, pingLun.toString());
				}
	        }

	        @Override
	        public int getCount() {
	            return comments.size();
	        }

	        @Override
	        public Object getItem(int position) {
	            return comments.get(position);
	        }

	        @Override
	        public long getItemId(int position) {

	            // Positions double as ids, so ids shift when rows are removed.
	            return position;
	        }
		      
	        @Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				ViewHolder vh;
				LayoutInflater inflater = LayoutInflater.from(context);
				// Views are looked up once per inflated row and kept in a ViewHolder tag, so a
				// recycled row skips the findViewById calls.
				if (convertView == null) {
					vh=new ViewHolder();
					convertView = inflater.inflate(R.layout.pinglun_trend_item,null);
					vh.position = position;
					vh.public_content = (TextView) convertView.findViewById(R.id.public_content1);
					vh.username = (TextView) convertView.findViewById(R.id.username);
					vh.head_image = (ImageView) convertView.findViewById(R.id.head_image);
					vh.time = (TextView) convertView.findViewById(R.id.time);
					vh.deletepinglun= (TextView) convertView.findViewById(R.id.delete);
					convertView.setTag(vh);
				} else {
					vh=     (ViewHolder) convertView.getTag();
				}
				// 从List数据中，获取指定的对象信息
				JuHePingLun pingLun = comments.get(position);
				// The commenter is parsed from JSON for each row, which also overwrites the static
				// commentuser.
				commentuser= JsonPaser.getObjectDatas(Contracts.class, pingLun.getCommentUser());
				
				String content=pingLun.getComment();
				LogUtil.LogE(TAG, "position:"+position+" pingLun:"+pingLun+" vh.public_content="+vh.public_content);
				LogUtil.LogI(TAG, "content----"+content);
					
					String zhengze = "";
			        try {
			            //利用表情替换文字
						SpannableString spannableString = ExpressionUtil.getExpressionString(context, content,zhengze);
			           vh.public_content.setText(spannableString);
			
			        } catch (Exception e) {
			        	e.printStackTrace();
			        }
				
				// A non-empty remark is shown in place of the commenter's nick.
				String title = commentuser.getRemark();
				if(title!=null&&!"".equals(title))
				vh.username.setText(title);
				else  vh.username.setText(commentuser.getNick());

				vh.time.setText(pingLun.getCreateDate());
				
				
				
				// An empty upic falls back to the default avatar; otherwise the image is loaded
				// from the URI Constans builds.
				if(!commentuser.getUpic().equals("")){
					imageLoader = ImageLoader.getInstance(context);
	        		imageLoader.displayImage(Constans.getHeadUri(commentuser.getUpic()), vh.head_image);
				}else{
					vh.head_image.setImageResource(R.drawable.user_default);
				}
				
				// The delete link shows when the logged-in uid matches the message owner from the
				// user extra or the commenter, so for the owner every row shows it and for others
				// only their own comments.
				if(WeiBoFragment.util.getFromSp("uid", " ").equals(intentuser.getUid())||(commentuser.getUid().equals(WeiBoFragment.util.getFromSp("uid", " ")))){
					vh.deletepinglun.setVisibility(View.VISIBLE);
				}else{
					vh.deletepinglun.setVisibility(View.GONE);
				} 
				//点击头像跳转
				vh.head_image.setOnClickListener(new OnIconListener(position, pingLun));
				vh.deletepinglun.setOnClickListener(new OnDeletePingLunListener(position, pingLun));
				return convertView;
			}

	    }
	 /**
	  * Opens UserDetailActivity for the commenter, passing the commenter JSON under the user key.
	  */
	 class OnIconListener implements OnClickListener{

			private int position;
			private JuHePingLun data;

			public OnIconListener(int position,JuHePingLun data){
				this.position = position;
				this.data = data;
			}

			@Override
			public void onClick(View arg0) {
	
				//主页  个人资料
				 Intent intent=new Intent(getApplicationContext(), UserDetailActivity.class);
				 intent.putExtra("webopinglun", "webopinglun");
				 intent.putExtra("user", data.getCommentUser());
				 startActivity(intent);
			}
		}
	 /**
	  * Asks for confirmation, then asks the server to delete the comment by id; on a reply with a
	  * non-empty message the row is removed locally and mHandler1 reloads this list and the other
	  * screens.
	  */
	 class OnDeletePingLunListener implements OnClickListener{

			private int position;
			private JuHePingLun data;

			public OnDeletePingLunListener(int position,JuHePingLun data){
				this.position = position;
				this.data = data;
			}

			@Override
			public void onClick(View arg0) {
	
				new AlertDialog.Builder(WeiBoPingLunActivity.this).setTitle("")
				.setMessage("").setPositiveButton("", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,int whichButton) {
						Map<String, String> params = new HashMap<String, String>();
						LogUtil.LogI(TAG, "\u027e\ufffd\ufffddata.getid:::::::::::" + data.getId());
						
						params.put("pinglunId", data.getId());
						NxtRestClientNew.post("delpinglun", params, new HttpCallBack() {
							@Override
							public void onFailure(Throwable error, String content) {
								
								super.onFailure(error, content);
								Toast.makeText(WeiBoPingLunActivity.this, "", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onSuccess(String t) {
								super.onSuccess(t);
								Zan zan=JsonPaser.getObjectDatas(Zan.class, getContent(t));
								Toast.makeText(WeiBoPingLunActivity.this, zan.getMsg()+"",Toast.LENGTH_SHORT).show();
								// An empty message only redraws; otherwise the row is removed at
								// the position bound in getView.
								if(zan.getMsg().equals("")){
									messagePublicAdapter.notifyDataSetChanged();
							}else{
								//删除下标为position
								datas_result.remove(position);
								messagePublicAdapter.notifyDataSetChanged();
								// The reload through mHandler1 then replaces the locally trimmed
								// list with the server's first ten comments.
								Message msg = mHandler1.obtainMessage();
								msg.obj = zan;
								msg.what = 0;
								mHandler1.sendMessage(msg);
							}
								
							}
						});
					}}).setNegativeButton("", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,int whichButton) {
						}
					}).show();
			
			
			}
	 }
		  /**
		   * Holds a row's child views, stored as the row's tag by getView.
		   */
		  class ViewHolder {

				LinearLayout pinglun;
				ImageView head_image;
				TextView public_content;
				TextView username;
				TextView time ;
				int position;
				TextView deletepinglun;
			}


}
