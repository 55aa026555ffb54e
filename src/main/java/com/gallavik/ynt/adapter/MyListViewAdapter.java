/*
 * Binds a list of NewsInfo entries to home_lv_item rows, one row per entry with no footer. Each
 * row shows a title, a digest and an icon that is hidden when the entry has no image path. Views
 * are recycled through the ViewHolder stored as the row tag. Images come from AsyncImageLoader2,
 * whose callback looks the icon up in the ListView by its URL tag.
 */
package com.gallavik.ynt.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallavik.ynt.R;
import com.gallavik.ynt.entity.NewsInfo;
import com.gallavik.ynt.utils.AsyncImageLoader;
import com.gallavik.ynt.utils.AsyncImageLoader2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyListViewAdapter extends BaseAdapter {

	private Context mcontext;
	private List<NewsInfo> tuijList;
	private AsyncImageLoader imageLoader = new AsyncImageLoader();

	private Map<Integer, View> viewMap = new HashMap<Integer, View>();
	private NewsInfo newsInfo;
	private ListView listView;
	private AsyncImageLoader2 asyncImageLoader;

	public MyListViewAdapter(Context context, List<NewsInfo> tuijList,
			ListView listView) {
		mcontext = context;
		this.tuijList = tuijList;
		this.listView = listView;
		asyncImageLoader = new AsyncImageLoader2();
	}

	@Override
	public int getCount() {
		return tuijList.size();
	}

	@Override
	public Object getItem(int position) {
		return tuijList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions map one to one onto tuijList, so the position itself serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A null convertView means there is no row to recycle, so a new one is inflated and its
		// child views are cached in a ViewHolder. Otherwise the cached holder is read back from
		// the tag, which relies on every recycled view having been built here.
		if (convertView == null) {
			vh = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(mcontext);
			convertView = inflater.inflate(R.layout.home_lv_item, null);
			vh.topic_news_icon = (ImageView) convertView
					.findViewById(R.id.home_lv_items_iv);
			vh.topic_news_title = (TextView) convertView
					.findViewById(R.id.home_lv_items_title);
			vh.topic_news_digest = (TextView) convertView
					.findViewById(R.id.home_lv_items_gaishu);

			convertView.setTag(vh);
		} else {

			vh = (ViewHolder) convertView.getTag();

		}

		// Icon visibility follows the entry bound now, also in a recycled row.
		if (tuijList.get(position).getImgsrc() != null
				&& !"".equals(tuijList.get(position).getImgsrc())) {

			vh.topic_news_icon.setVisibility(View.VISIBLE);
		} else {

			vh.topic_news_icon.setVisibility(View.GONE);
		}

		// newsInfo is overwritten on every call and holds the entry bound last.
		newsInfo = tuijList.get(position);

		vh.topic_news_title.setText(newsInfo.getTitle());
		// The digest is shown in full, without the 24-character cut that the supply and demand
		// list applies.
		vh.topic_news_digest.setText(newsInfo.getDigest());

		String imgpath = newsInfo.getImgsrc();
		// The URL tag is set before loadDrawable, so a late callback for an older URL no longer
		// finds this recycled icon and cannot paint the wrong picture into it.
		vh.topic_news_icon.setTag(imgpath);
		Drawable cachedImage = asyncImageLoader.loadDrawable(imgpath,
				vh.topic_news_icon, new AsyncImageLoader2.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						ImageView imageViewByTag = (ImageView) listView
								.findViewWithTag(imageUrl);
						if (imageViewByTag != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});

		// With no cached drawable the view is cleared until the callback sets the new image.
		vh.topic_news_icon.setImageDrawable(cachedImage);

		return convertView;
	}

	class ViewHolder {

		ImageView topic_news_icon;
		TextView topic_news_title;
		TextView topic_news_digest;
	}

}
