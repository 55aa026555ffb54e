/*
 * Feeds a ListView with supply and demand posts from a shared list. Each row comes from
 * gongqiu_lv_item and shows a title, a digest, a type badge and an optional picture fetched
 * through AsyncImageLoader2. Once the list holds more than nine posts, one extra footer row is
 * appended, and the global Constans.moreFlag decides its layout. Row images load asynchronously.
 * The callback finds the target ImageView in the ListView by its tag, which is the picture URL, so
 * an image lands only in a row still showing that post.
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

import com.gallavik.nxtapp.common.LogUtil;
import com.gallavik.ynt.R;
import com.gallavik.ynt.entity.NewsInfo;
import com.gallavik.ynt.utils.AsyncImageLoader2;
import com.gallavik.ynt.widget.Constans;

import java.util.List;

public class GongYingAndQiuGouAdapter extends BaseAdapter {

	Context context;
	List<NewsInfo> newsInfos_result;
	ListView listView;
	private AsyncImageLoader2 asyncImageLoader;
	public GongYingAndQiuGouAdapter(Context context,
			List<NewsInfo> newsInfos_result, ListView listView) {
		this.context = context;
		this.newsInfos_result = newsInfos_result;
		this.listView = listView;
		asyncImageLoader = new AsyncImageLoader2();
	}

	@Override
	public int getCount() {
		// Ten posts give 11 rows, the last being the footer; nine posts give 9 rows and no footer.
		return newsInfos_result.size() > 9 ? newsInfos_result.size() + 1
				: newsInfos_result.size();
	}

	@Override
	public Object getItem(int position) {
		// The footer row (position size) has no post.
		return position < newsInfos_result.size() ? newsInfos_result.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids carry list state, not row identity. Positions 0 to 9 return -2 for an empty list and
		// -1 otherwise. With 15 posts (16 rows), positions 10 to 14 return 15, and the footer at
		// position 15 falls through to -2.
		if (position <= 9) {
			return Integer.valueOf(newsInfos_result.size()) == 0 ? -2 : -1;
		} else if (position > 9 && position > 0
				&& position < getCount() - 1) {
			return newsInfos_result.size();
		}
		return -2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);

		// The footer is the last row once more than nine rows exist. Constans.moreFlag is read on
		// each call and picks a visible more_items layout or a collapsed more_items_gone one.
		if (position == getCount() - 1 && getCount() > 9
				&& Constans.moreFlag) {
			convertView = inflater.inflate(R.layout.more_items, null);
		} else if (position == getCount() - 1 && getCount() > 9
				&& !Constans.moreFlag) {
			convertView = inflater.inflate(R.layout.more_items_gone, null);
			convertView.setVisibility(View.GONE);
		} else {

			ViewHolder2 vh = null;
			// A recycled footer view, recognised by its linemore child, carries no ViewHolder2
			// tag, so it is replaced by a fresh item layout instead of being reused.
			if (convertView == null
					|| convertView.findViewById(R.id.linemore) != null) {
				vh = new ViewHolder2();

				convertView = inflater.inflate(R.layout.gongqiu_lv_item,
						null);
				vh.topic_news_icon = (ImageView) convertView
						.findViewById(R.id.news_lv_items_iv);
				vh.topic_gongqiu_icon=(ImageView) convertView
						.findViewById(R.id.gongqiu_iv);
				vh.topic_news_title = (TextView) convertView
						.findViewById(R.id.news_lv_items_title);
				vh.topic_news_digest = (TextView) convertView
						.findViewById(R.id.news_lv_items_gaishu);


				convertView.setTag(vh);
			} else {
				vh = (ViewHolder2) convertView.getTag();
			}

			// Icon visibility follows the post bound now, also in a recycled row.
			if (newsInfos_result.get(position).getImgsrc() != null
					&& !"".equals(newsInfos_result.get(position)
							.getImgsrc())) {


				vh.topic_news_icon.setVisibility(View.VISIBLE);
			} else {

				vh.topic_news_icon.setVisibility(View.GONE);
			}

			NewsInfo newsInfo = newsInfos_result.get(position);




			vh.topic_news_title.setText(newsInfo.getTitle());
			{
				String type=newsInfo.getType();
				LogUtil.LogE("11124", type);
				// Type "demind" gets the qiugou badge; every other value gets gongying.
				if(type.equals("demind"))
					vh.topic_gongqiu_icon.setBackgroundResource(R.drawable.qiugou);
				else
					vh.topic_gongqiu_icon.setBackgroundResource(R.drawable.gongying);

		
				}
		

			
			
			if (newsInfo.getDigest() != null) {
				String digest = newsInfo.getDigest();
				// Digests over 24 characters are cut to 24 and "..." is added, so 30 characters
				// show as 27. A null digest empties the text view.
				if (digest.length() > 24) {
					digest = digest.substring(0, 24) + "...";
				}
				vh.topic_news_digest.setText(digest);

			} else {
				vh.topic_news_digest.setText("");
			}

			// 异步下载图片
			String imgpath = newsInfo.getImgsrc();

			// The icon is tagged with its URL before the load so the callback can find it through
			// findViewWithTag. A recycled row retagged for another post no longer matches the old
			// URL and is skipped.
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

			// null (not cached yet, or no picture) clears the picture a recycled row still shows
			vh.topic_news_icon.setImageDrawable(cachedImage);

		}

		return convertView;
	}
}
