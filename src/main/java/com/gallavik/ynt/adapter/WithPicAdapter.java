/*
 * Binds NewsInfo entries to withpic_news_item rows and keeps each row's views in a ViewHolder
 * stored as the row's tag. All position logic rests on isFooter: a footer exists only past nine
 * entries, always at index size. getCount, getItem, getItemId, getItemViewType and isEnabled all
 * agree on that footer. The two view types keep the ListView from giving a footer view to a data
 * row, or the reverse.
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

import com.gallavik.ynt.R;
import com.gallavik.ynt.entity.NewsInfo;
import com.gallavik.ynt.imageutil.ImageLoader;
import com.gallavik.ynt.widget.Constans;

import java.util.List;

/**
 * News rows with a picture. With more than nine entries a footer row follows the data rows; its
 * id is -2 ("load more"). It shows more_items while Constans.moreFlag is set, else a hidden row.
 * The list is the caller's own and grows in place.
 */
public class WithPicAdapter extends BaseAdapter {

	private Context context;
	private List<NewsInfo> newsInfos_result;
	private ImageLoader imageLoader;

	public WithPicAdapter(Context context, List<NewsInfo> newsInfos_result, ListView listView) {
		this.context = context;
		this.newsInfos_result = newsInfos_result;
		imageLoader = ImageLoader.getInstance(context);
	}

	private boolean isFooter(int position) {
		// Example: 10 entries give a count of 11, with the footer at position 10; 9 entries give a
		// count of 9 and no footer.
		return newsInfos_result.size() > 9 && position == newsInfos_result.size();
	}

	@Override
	public int getCount() {
		return newsInfos_result.size() > 9 ? newsInfos_result.size() + 1 : newsInfos_result.size();
	}

	@Override
	public Object getItem(int position) {
		return isFooter(position) ? null : newsInfos_result.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id -2 lets an item-click handler tell the footer from data rows, whose id is their
		// position.
		return isFooter(position) ? -2 : position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isFooter(position) ? 1 : 0;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Data rows are always clickable; the footer is clickable only while moreFlag is set.
		return !isFooter(position) || Constans.moreFlag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (isFooter(position)) {
			if (Constans.moreFlag) {
				// The footer is inflated anew on every bind and never reused, and moreFlag is read
				// at bind time, so notifyDataSetChanged refreshes its state.
				return inflater.inflate(R.layout.more_items, null);
			}
			View gone = inflater.inflate(R.layout.more_items_gone, null);
			gone.setVisibility(View.GONE);
			return gone;
		}
		ViewHolder vh;
		// The tag test makes sure a view without a ViewHolder is never cast as one, even if it
		// reaches a data position.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			convertView = inflater.inflate(R.layout.withpic_news_item, parent, false);
			vh = new ViewHolder();
			vh.topic_news_icon = (ImageView) convertView.findViewById(R.id.topic_news_icon);
			vh.topic_news_title = (TextView) convertView.findViewById(R.id.topic_news_title);
			vh.topic_tvzt = (TextView) convertView.findViewById(R.id.topic_tvzt);
			vh.topic_news_digest = (TextView) convertView.findViewById(R.id.topic_news_digest);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		NewsInfo info = newsInfos_result.get(position);
		vh.topic_news_title.setText(info.getTitle());
		String digest = info.getDigest() == null ? "" : info.getDigest();
		// Example: a 30-character digest becomes its first 24 characters plus "...", 27 in all;
		// one of exactly 24 is kept whole.
		if (digest.length() > 24) {
			digest = digest.substring(0, 24) + "...";
		}
		vh.topic_news_digest.setText(digest);
		// 专栏、联播 rows open a column instead of an article: they carry a label
		String type = info.getType();
		if ("zhuanlan".equals(type) || "lianbo".equals(type)) {
			// Only these two types get a label; every other row hides it, so a reused row does not
			// keep an old one.
			vh.topic_tvzt.setText("zhuanlan".equals(type) ? "专栏" : "联播");
			vh.topic_tvzt.setVisibility(View.VISIBLE);
		} else {
			vh.topic_tvzt.setVisibility(View.GONE);
		}
		String img = info.getImgsrc();
		if (img != null && img.trim().length() > 0) {
			// Visibility is set on every bind because a reused row may carry the opposite state
			// from its last item.
			vh.topic_news_icon.setVisibility(View.VISIBLE);
			imageLoader.displayImage(img, vh.topic_news_icon);
		} else {
			vh.topic_news_icon.setVisibility(View.GONE);
			imageLoader.displayImage(null, vh.topic_news_icon);
		}
		return convertView;
	}
}
