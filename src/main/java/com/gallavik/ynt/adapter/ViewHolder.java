/*
 * Caches a news row's icon, title, label and digest views so they need not be looked up again.
 */
package com.gallavik.ynt.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {

	ImageView topic_news_icon;
	TextView topic_news_title;
	TextView topic_tvzt;// 置顶标签
	TextView topic_news_digest;
}
