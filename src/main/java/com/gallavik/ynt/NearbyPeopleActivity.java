/*
 * Lists people for one category described by the NearbyData object passed under the "GZ" extra.
 * That object supplies both the title text and the URL requested. The response is parsed as a
 * NewsRoot whose getNews() value is parsed again into Contracts. That list becomes both the datas
 * field and the FuJinAdapter's list. The item click listener reads the datas field, so a click
 * opens UserDetailActivity for the matching Contracts under "findinfo".
 */
package com.gallavik.ynt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.gallavik.chat.model.Contracts;
import com.gallavik.nxtapp.common.LogUtil;
import com.gallavik.nxtapp.http.NxtRestClient;
import com.gallavik.nxtapp.json.JsonPaser;
import com.gallavik.ynt.entity.NearbyData;
import com.gallavik.ynt.entity.NewsRoot;
import com.gallavik.ynt.gongqiu.MyListView;
import com.gallavik.ynt.gongqiu.util.Constans;
import com.gallavik.ynt.imageutil.ImageLoader;
import com.gallavik.ynt.utils.SoftApplication;

import java.util.ArrayList;
import java.util.List;

public class NearbyPeopleActivity extends Activity {

	private MyListView listView;
	private NearbyData nearby;
	private Context context;
	private TextView mTextView;

	private ImageLoader loader;

	private FuJinAdapter adapter;
	/**
	 * Replaced as a whole when the request succeeds; until then it is empty.
	 */
	private List<Contracts> datas = new ArrayList<Contracts>();

	/**
	 * Builds an instance with the no-argument constructor and sets no extras or other state.
	 */
	public static NearbyPeopleActivity newInstance() {
		NearbyPeopleActivity fragment = new NearbyPeopleActivity();

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		loader = ImageLoader.getInstance(context);
		SoftApplication appState = ((SoftApplication) getApplication());
		appState.addActivity(this);
		setContentView(R.layout.activity_fujin);
		// Both getAppname and getParamater are called on this value without a null check, so the
		// "GZ" extra must be present.
		nearby = (NearbyData) getIntent().getSerializableExtra("GZ");

		listView = (MyListView) findViewById(R.id.listView_all);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent search = new Intent(context, UserDetailActivity.class);
				Bundle bundle = new Bundle();
				// position - 1 maps the clicked list row onto datas, and putSerializable requires
				// Contracts to be Serializable.
				bundle.putSerializable("findinfo", datas.get(position - 1));
				search.putExtras(bundle);
				startActivity(search);

			}
		});
		mTextView = (TextView) findViewById(R.id.category_title);

		mTextView.setText(nearby.getAppname());
 
		// The whole request URL comes from the passed object, with no extra parameters.
		NxtRestClient.get(nearby.getParamater(), null,new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						LogUtil.syso("content" + content);

						NewsRoot news = JsonPaser.getObjectDatas(
								NewsRoot.class, content);
						List<Contracts> list = JsonPaser
								.getArrayDatas(Contracts.class, news.getNews());
						// The field and the adapter now share one list object.
						datas = list;
						adapter = new FuJinAdapter(context, datas);
						listView.setAdapter(adapter);
						// The progress view is hidden here and, with a message, on a failure.
						RelativeLayout rl = (RelativeLayout)findViewById(R.id.topic_newsest_pro);
						rl.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						LogUtil.syso("onFailure：" + content);
						findViewById(R.id.topic_newsest_pro).setVisibility(View.INVISIBLE);
						Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
					}

				});

	}

	/**
	 * Only the nearby_back view's id is handled, by closing the activity.
	 */
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.nearby_back:
			finish();
			break;
		}
	}

	public class FuJinAdapter extends BaseAdapter {
		private List<Contracts> datas;
		private Context mcontext;

		public FuJinAdapter(Context context, List<Contracts> datas) {
			LogUtil.syso("daatas.size==" + datas.size());
			this.mcontext = context;
			this.datas = datas;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		/**
		 * Returns the position itself rather than the Contracts at that position.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			LayoutInflater mInflater = LayoutInflater.from(mcontext);
			// A new row is inflated once; a recycled row gets its cached views back from its tag.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = mInflater.inflate(R.layout.nearby_people, null);
				vh.upic = (ImageView) convertView.findViewById(R.id.iv_head);
				vh.nick = (TextView) convertView.findViewById(R.id.nickname);
				vh.sex = (ImageView) convertView.findViewById(R.id.ic_sex);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			Contracts c = datas.get(position);
			String sex = c.getSex();
			String pic_url = c.getUpic();
			String username = c.getUname();
			String nick = c.getNick();
			if (pic_url != null && !"".equals(pic_url)) {
				// A URL that contains "http" is used as it stands; any other value is prefixed
				// with Constans.DOWNLOAD_IMAGE. For example, "a.jpg" becomes DOWNLOAD_IMAGE +
				// "a.jpg". R.drawable.mini_avatar is passed in both calls.
				if (pic_url.contains("http")) {
					loader.displayImage(pic_url, vh.upic, R.drawable.mini_avatar);
				} else {
					loader.displayImage(Constans.DOWNLOAD_IMAGE + pic_url, vh.upic, R.drawable.mini_avatar);
				}

			} else {
				vh.upic.setImageResource(R.drawable.mini_avatar);
			}
			if (sex != null && !sex.equals("")) {
				if (sex.equals("女")) {
					vh.sex.setBackgroundResource(R.drawable.ic_sex_female);
				} else {
					vh.sex.setBackgroundResource(R.drawable.ic_sex_male);
				}
			} else {
				// Color 0 is fully transparent, so a recycled row loses its previous gender icon.
				vh.sex.setBackgroundColor(0);
			}
			
			// The name falls back from nick to username to an empty string; setting the text every
			// time clears text left over from a recycled row.
			if(nick != null && !nick.equals("")){
				vh.nick.setText(nick);
			}else if(username != null && !username.equals("")){
				vh.nick.setText(username);
			}else{
				vh.nick.setText("");
			}

			return convertView;
		}

		/**
		 * Holds the avatar, name and gender views of one nearby_people row.
		 */
		public class ViewHolder {

			public ImageView upic;// 头像
			public TextView nick;
			public ImageView sex; // 性别
		}
	}

}
