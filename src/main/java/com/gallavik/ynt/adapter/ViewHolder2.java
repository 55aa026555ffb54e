/*
 * Caches one supply/demand row's views so an adapter can rebind a reused row without looking up
 * its children again.
 */
package com.gallavik.ynt.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one supply/demand row's views.
 */
class ViewHolder2 {

	ImageView topic_news_icon;
	ImageView topic_gongqiu_icon;// 供应/求购 图标
	TextView topic_news_title;
	TextView topic_news_digest;
}
