package com.gallavik.ynt.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallavik.ynt.R;
import com.gallavik.ynt.entity.DynamicMsgListContent;

import java.util.List;

/**
 * Posts list: each row shows a post's content and date. Callers replace the public list
 * newsInfos_result and call notifyDataSetChanged (WeiBoPingLunActivity). Rows are inflated
 * from the list's own context, so a static instance holds no Activity.
 */
public class DynamicMsgAdapter extends BaseAdapter {
	public List<DynamicMsgListContent> newsInfos_result;

	public DynamicMsgAdapter() {
	}

	public DynamicMsgAdapter(List<DynamicMsgListContent> datas) {
		this.newsInfos_result = datas;
	}

	@Override
	public int getCount() {
		return newsInfos_result == null ? 0 : newsInfos_result.size();
	}

	@Override
	public Object getItem(int position) {
		return newsInfos_result.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.screens_row, parent, false);
		}
		DynamicMsgListContent d = newsInfos_result.get(position);
		((TextView) convertView.findViewById(R.id.scr_row_title)).setText(d.getContent());
		((TextView) convertView.findViewById(R.id.scr_row_sub)).setText(d.getCreateDate());
		return convertView;
	}
}
