/*
 * Lists every stored module binding and lets the user remove one. onCreate loads the rows once
 * from XNBDUtil into list_bangding and hands them to BangDingAdapter. A delete click removes the
 * module's record from the database but not from the list, so the row stays visible with its
 * status changed.
 */
package com.gallavik.ynt;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallavik.ynt.database.XNBDUtil;
import com.gallavik.ynt.entity.BangDing;
import com.gallavik.ynt.gongqiu.MyListView;
import com.gallavik.ynt.utils.SoftApplication;

import java.util.ArrayList;
import java.util.List;

public class BangDingSettingActivity extends Activity {
	private TextView mTextView;
	XNBDUtil dbutil;
	private MyListView listView;
	private RelativeLayout layout_progress;
	/**
	 * Replaced in onCreate by the list from getBangDings; the adapter keeps that same reference.
	 */
	private List<BangDing> list_bangding=new ArrayList<BangDing>();
	private Context context;
	private BangDingAdapter adapter;
	public static BangDingSettingActivity newInstance() {
	        BangDingSettingActivity activity = new BangDingSettingActivity();
	        return activity;
	    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		SoftApplication appState=(SoftApplication)getApplication();
		appState.addActivity(BangDingSettingActivity.this);
		setContentView(R.layout.activity_fujin);
		layout_progress=(RelativeLayout) findViewById(R.id.topic_newsest_pro);
		listView=(MyListView) findViewById(R.id.listView_all);
		mTextView=(TextView) findViewById(R.id.category_title);
		mTextView.setText("绑定管理");
		dbutil=new XNBDUtil(context);
		list_bangding=dbutil.getBangDings();
		adapter=new BangDingAdapter(context, list_bangding);
		listView.setAdapter(adapter);
		layout_progress.setVisibility(View.INVISIBLE);
	}
	
	   /**
	    * Only the nearby_back id finishes the activity; other ids fall through the switch
	    * unhandled.
	    */
	   public void onClick(View v) {
		   int resId = v.getId();
			switch (resId) {
				case R.id.nearby_back:
				finish();
				break;
			}
		}
	 public class BangDingAdapter extends BaseAdapter{
			private Context mcontext;
			private List<BangDing> list_bangding;
			public BangDingAdapter(Context context,List<BangDing> list_bangding){
				this.mcontext=context;
				this.list_bangding=list_bangding;
			}
			@Override
			public int getCount() {
				return list_bangding.size();
			}

			@Override
			public Object getItem(int position) {
				// Returns the position rather than the BangDing, so getItem callers get an
				// Integer.
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// Rows are recycled through ViewHolder: a new view is inflated only when
				// convertView is null, otherwise the holder stored in its tag is reused.
				LayoutInflater mInflater=LayoutInflater.from(mcontext);
				ViewHolder vh;
				if(convertView==null){
					vh=new ViewHolder();
		            convertView=mInflater.inflate(R.layout.bangding_setting,null);
		            vh.bangding=(TextView) convertView.findViewById(R.id.bangding);
		            vh.name=(TextView) convertView.findViewById(R.id.name);
		            vh.delete=(Button) convertView.findViewById(R.id.delete);
		            convertView.setTag(vh);
				}else{
					vh=(ViewHolder)convertView.getTag();
				}
	            BangDing bangding=list_bangding.get(position);
	            final String MKname=bangding.getMokuainame();
	            final String zhanghao=bangding.getZhanghao();
	            vh.name.setText(MKname);
	            // getOauth is queried on every draw rather than cached in BangDing, which is how
	            // the label follows deletions.
	            vh.bangding.setText((dbutil.getOauth(MKname, "url") ? "已绑定（" : "已解除绑定（")+zhanghao+"）"); // a redrawn row keeps an unbinding
	            final ViewHolder holder=vh;
	            // The listener is replaced on each getView, so a recycled row deletes the module
	            // it currently shows; holder is captured so the click updates that row's label
	            // without a redraw.
	            vh.delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dbutil.deleteBangDing(MKname);
						holder.bangding.setText("已解除绑定（"+zhanghao+"）");
					}
				});
	            return convertView;
			}
			public class ViewHolder{
				public TextView bangding,name;
				public Button delete;
			}
	 }
	 
}
