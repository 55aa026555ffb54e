/*
 * Shows NewsInfo entries as sort_item rows, each with a title, a digest, an optional picture and
 * an optional area label. Every getView call inflates a fresh row and ignores convertView, so no
 * view is recycled and nothing carries over between positions. Pictures load through
 * VolleyImageLoader at 200 by 200 pixels with news_item_default as placeholder.
 */
package com.gallavik.ynt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.mytools.VolleyImageLoader;
import com.gallavik.nxtapp.common.LogUtil;
import com.gallavik.ynt.R;
import com.gallavik.ynt.entity.NewsInfo;
import com.gallavik.ynt.imageutil.ImageLoader;
import com.gallavik.ynt.utils.AsyncImageLoader2;

import java.util.List;

public class SortAdpter extends BaseAdapter {
	private List<NewsInfo> list;
	Context mcontext;
	private String type;
	private ImageLoader loader;
	ListView listView;
	private AsyncImageLoader2 asyncImageLoader;

	private VolleyImageLoader mImageLoader;

	public SortAdpter(Context context, List<NewsInfo> list, String type,
			ListView listView) {
		this.mcontext = context;
		this.list = list;
		this.type = type;
		this.listView = listView;
		loader = ImageLoader.getInstance(context);
		asyncImageLoader = new AsyncImageLoader2();
		mImageLoader = new VolleyImageLoader(context);

		LogUtil.LogD("sort", list.size() + "");
	}

	public int getCount() {

		return list.size();
	}

	public Object getItem(int position) {

		return list.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = LayoutInflater.from(mcontext);
		NewsInfo newsInfo = list.get(position);
		String imgpath = newsInfo.getImgsrc();
		ViewHolder vh = new ViewHolder();
		// Because the row is inflated anew on each bind, every view starts from the layout's
		// defaults. tv_lianbo is made visible only when an area exists and is otherwise left as
		// the layout defines it.
		convertView = inflater.inflate(R.layout.sort_item, null);
		vh.log_imageview = (ImageView) convertView
				.findViewById(R.id.log_imageview);

		vh.usename = (TextView) convertView.findViewById(R.id.usename);
		vh.msg = (TextView) convertView.findViewById(R.id.msg);
		vh.tv_lianbo = (TextView) convertView.findViewById(R.id.btn_news);
		convertView.setTag(vh);

		vh.log_imageview.setTag(imgpath);

	 // Entries without a picture path hide the image entirely instead of showing the placeholder.
	 if (imgpath!=null&&!"".equals(imgpath)) {
		 vh.log_imageview.setVisibility(View.VISIBLE);
			mImageLoader.showImage(vh.log_imageview, imgpath,200, 200, R.drawable.news_item_default);
		} else {
			 vh.log_imageview.setVisibility(View.GONE);
		}
		
		vh.usename.setText(newsInfo.getTitle());

		vh.msg.setText(newsInfo.getDigest());
		if (newsInfo.getArea() != null && !"".equals(newsInfo.getArea())) {
			vh.tv_lianbo.setVisibility(View.VISIBLE);
			vh.tv_lianbo.setText(newsInfo.getArea());
		}

		return convertView;
	}

	class ViewHolder {
		ImageView log_imageview;
		TextView usename;
		TextView msg;
		TextView time;
		TextView tv_lianbo;
	}
}
