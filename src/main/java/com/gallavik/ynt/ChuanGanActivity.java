/*
 * Shows a list of records fetched from the server for a module, after making sure the module is
 * bound. onCreate looks up the binding stored by BangDingActivity; if none exists it hands off to
 * BangDingActivity with the login URL and this class's name, and that activity restarts this one
 * after a successful login. With a binding, the account and token build an infolist URL that
 * MyCGTask fetches in the background, preferring a cached copy when told to or offline.
 * onPostExecute parses list_data into SheBeiDatas rows, binds them with XinXiAdapter and wires
 * setItemListListener to open WuLianDetailActivity for a tapped row.
 */
package com.gallavik.ynt;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.gallavik.nxtapp.common.LogUtil;
import com.gallavik.nxtapp.json.JsonPaser;
import com.gallavik.ynt.database.XNBDUtil;
import com.gallavik.ynt.entity.BangDing;
import com.gallavik.ynt.entity.SheBeiDatas;
import com.gallavik.ynt.utils.CacheData;
import com.gallavik.ynt.utils.SoftApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChuanGanActivity extends Activity {
	private Context context;
	private String TAG="ChuanGanActivity";
	private String str_MKname;
	private ListView listView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SoftApplication appState=(SoftApplication)getApplication();
		appState.addActivity(ChuanGanActivity.this);
		context=this;
		XNBDUtil dbutil=new XNBDUtil(context);
		str_MKname=getIntent().getStringExtra("name");
		LogUtil.LogE(TAG, "模块名==="+str_MKname);
		// A null result means no binding is stored under this module name; the name comes from the
		// intent, so BangDingActivity must pass it back as name for this lookup to succeed on
		// return.
		BangDing bangding=dbutil.getBangDing(str_MKname, "url");
		if(bangding==null){
			LogUtil.LogE(TAG, "进行绑定");
			Intent intent=new Intent(context, BangDingActivity.class);
			intent.putExtra("name", str_MKname);
			// The URL is passed unchanged to BangDingActivity, which posts the credentials to it.
			intent.putExtra("url", System.getProperty("wuxi.host", "http://203.0.113.10:10080") + "/wuxi/interface.php?ac=login_ceshi&");
			// BangDingActivity starts this class by name after login, so the flow returns here and
			// the binding it just stored is found on the second pass.
			intent.putExtra("activity", ChuanGanActivity.class.getName());
			context.startActivity(intent);
			finish();
		}else{
			setContentView(R.layout.fragment_xinxi);
			Button backButton = (Button)this.findViewById(R.id.news_view_back);
	        backButton.setVisibility(View.VISIBLE);
	        backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			listView=(ListView) findViewById(R.id.listView_all);
			String uid=bangding.getZhanghao();
			String tokens=bangding.getToken();
			// uid and tokens come from the stored binding, not from the extras BangDingActivity
			// sends. Example: uid abc and tokens t1 end the URL with uid=abc&tokens=t1.
			String url=System.getProperty("wuxi.host", "http://203.0.113.10:10080") + "/wuxi/interface.php?ac=infolist&uid="+uid+"&tokens="+tokens;
			LogUtil.syso("url=="+url);
			MyCGTask myCGTask = new MyCGTask(this);
			myCGTask.execute(url);
		}
	}
    public void onActionsButtonClick(View view) {
        finish();
    }
    public class XinXiAdapter extends BaseAdapter {
        /**
         * vh is an adapter field reassigned on each getView, so it only holds the holder of the
         * row being drawn.
         */
        private ViewHolder vh;
		Context mcontext;
		List<SheBeiDatas> datas;
		ListView listView;
        public XinXiAdapter(Context context, List<SheBeiDatas> datas) {
			mcontext = context;
			this.datas = datas;
		}

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        /**
         * Use the position as the id.
         */
        @Override
        public long getItemId(int position) {
        	return position;
        }

        /**
         * Make a view for each row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	// New rows are inflated and their TextViews cached in a ViewHolder tag; recycled rows
        	// reuse it, and the texts are then set for every row.
        	if(convertView==null){
        		LayoutInflater mInflater = LayoutInflater.from(mcontext);
        		vh = new ViewHolder();
        		convertView = mInflater.inflate(R.layout.xinxi_list_item, null);       
        		vh.username= (TextView) convertView.findViewById(R.id.textview_username);        
        		vh.city= (TextView) convertView.findViewById(R.id.textview_city);        
        		vh.yzpz= (TextView) convertView.findViewById(R.id.textview_yzpz);       
        		vh.ctname=(TextView)convertView.findViewById(R.id.textview_ctname);
        		convertView.setTag(vh);
        	}else{
        		vh=(ViewHolder) convertView.getTag();
        	}
        	SheBeiDatas data=datas.get(position);
        	vh.username.setText("养殖户："+data.getUsername());      
        	vh.city.setText("所属地区："+data.getCity());
        	vh.yzpz.setText("养殖品种："+data.getYzpz());
        	vh.ctname.setText(data.getCtname());
        	return convertView;
        }

        class ViewHolder {
        	TextView username;
            TextView city;
            TextView yzpz;
            TextView ischeck;
            TextView ctname;
        }
    }
	/**
	 * Holds the same list the adapter shows, so arg2 indexes the tapped row directly.
	 */
	public class setItemListListener implements AdapterView.OnItemClickListener {
		Context mcontext;
		List<SheBeiDatas> datas;

		public setItemListListener(Context context, List<SheBeiDatas> datas) {
			this.mcontext = context;
			this.datas = datas;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			Intent intent=new Intent(ChuanGanActivity.this,WuLianDetailActivity.class);	
			intent.putExtra("mianji", datas.get(arg2).getArea());
			intent.putExtra("id", datas.get(arg2).getId());
			LogUtil.syso("--------------id:"+datas.get(arg2).getId());
			intent.putExtra("shuishen", datas.get(arg2).getDepth());
			intent.putExtra("shuicaozhonglei", datas.get(arg2).getScpz());
			intent.putExtra("yangzhizhonglei", datas.get(arg2).getYzpz());
			// Username and phone are sent with a label prefix already attached, while the other
			// extras are raw field values.
			intent.putExtra("yangzhihu", "养殖户："+datas.get(arg2).getUsername());
			intent.putExtra("shoujihao", "手机号："+datas.get(arg2).getPhone());
			intent.putExtra("ctname", datas.get(arg2).getCtname());
			startActivity(intent);
		}
	}
	public class MyCGTask extends AsyncTask<String, Void, String> {
		private Context context;
		private SharedPreferences sf;
		private NetworkInfo isNetWork;
		private ProgressDialog dialog;//载入框的声明

		/**
		 * Network state is sampled once here, on the calling thread, and the progress dialog is
		 * shown before execute is called; doInBackground later relies on that snapshot.
		 */
		public MyCGTask(Context context) {
			this.context = context;
			ConnectivityManager cwjManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			isNetWork = cwjManager.getActiveNetworkInfo();
			dialog = new ProgressDialog(context);
			dialog.setMessage("请稍等");
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Source choice: no cached copy means a network fetch; with a cache, theflag equal to
			// no or no network returns the cache; otherwise a fresh fetch replaces it, falling
			// back to the cache when the fetch returns null. A missing theflag defaults to yes,
			// which favours the network.
			sf = context.getSharedPreferences("cachedate", Context.MODE_PRIVATE);
			String jsonString=null;
			String path = params[0];
			LogUtil.LogD("%%%%%%%%%%", path);
			String cacheData = CacheData.getCacheData(path) ;
			if (cacheData != null) {//如果缓存数据不为空,按需刷新
				if (sf.getString("theflag", "yes").equals("no")) {//如果从cache中取数据
					jsonString = cacheData;
				} else {//从网络获取数据
					if (isNetWork == null) {//没有网络
						jsonString = cacheData;
					} else {//有网络
						if (isNetWork != null) {

							// Before the fetch result is checked, validTime in the Time store is
							// set one hour ahead: 3600000 ms, so a fetch at 1000000 stores
							// 4600000, even when the fetch returned null.
							jsonString = JsonPaser.getCOONJsonString(path);   
							SharedPreferences.Editor editor = context.getSharedPreferences("Time", Context.MODE_PRIVATE).edit();
							long validTime = System.currentTimeMillis() + 3600000;
							editor.putLong("validTime", validTime);
							editor.commit();
							if (jsonString != null) {
								     CacheData.saveCacheData(jsonString, path) ;
								  } else {//如果网络连接异常				              
								     jsonString=cacheData;
								  }
							
						}
					}
				}
			} else {//如果缓存中没有数据，直接从网络获取
				// Without a cache a failed fetch returns null, and onPostExecute then shows no
				// rows.
				jsonString = JsonPaser.getCOONJsonString(path);
				if (jsonString != null) {
					CacheData.saveCacheData(jsonString, path) ;  
				}
			}
			LogUtil.syso("jsonString="+jsonString);
			return jsonString;
		}

		@Override
		protected void onPostExecute(String result) {
			// The body must be an object with a list_data key; getString turns its value, whether
			// an array or a string holding array text, into text that JSONArray parses again.
			if (result != null) {
				List<SheBeiDatas> datas = new ArrayList<SheBeiDatas>();
				JSONObject jObject;
				try {
					jObject = new JSONObject(result);
					String list_data= jObject.getString("list_data");           
					JSONArray json_list=new JSONArray(list_data);
					for (int i = 0; i < json_list.length(); i++) {
						SheBeiDatas data=new SheBeiDatas();
						JSONObject job = (JSONObject) json_list.get(i);
						// Each key is optional; a row missing a key keeps whatever default
						// SheBeiDatas gives that field.
						if (job.has("name")) {
                         String ctname= job.getString("name");
                         data.setCtname(ctname);
						}
						if (job.has("id")) {
                         String id= job.getString("id");
                         data.setId(id);
						}
						if (job.has("yzpz")) {
                         String yzpz= job.getString("yzpz");
                         data.setYzpz(yzpz);
						}
						if (job.has("city")) {
                         String city= job.getString("city");
                         data.setCity(city);
						}
						if (job.has("username")) {
                         String username= job.getString("username");
                         data.setUsername(username);
						}
						if (job.has("scpz")) {
                         String scpz= job.getString("scpz");
                         data.setScpz(scpz);
						}
						if (job.has("phone")) {
                         String phone= job.getString("phone");
                         data.setPhone(phone);
						}
						if (job.has("area")) {
                         String area= job.getString("area");
                         data.setArea(area);
						}
						if (job.has("depth")) {
                         String depth= job.getString("depth");
                         data.setDepth(depth);
						}
						if (job.has("sbname")) {
                         String sbname= job.getString("sbname");
                         data.setSbname(sbname);
						}
						if (job.has("rjy")) {
                         String rjy= job.getString("rjy");
                         data.setRjy(rjy);
						}
						if (job.has("t")) {
                         String t= job.getString("t");
                         data.setT(t);
						}
						if (job.has("date")) {
                         String date= job.getString("date");
                         data.setDate(date);
						}
						datas.add(data);
						// The adapter and click listener are rebuilt after each parsed row, so the
						// state left after the loop covers every row; an empty array sets no
						// adapter.
						dialog.dismiss();
						listView.setAdapter(new XinXiAdapter(context, datas));
						listView.setOnItemClickListener(new setItemListListener(context, datas));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			this.dialog.dismiss(); // also when nothing was fetched
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
}
