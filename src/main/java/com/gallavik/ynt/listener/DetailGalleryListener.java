/*
 * Connects a picture gallery to its indicator and caption. Selecting a picture moves the indicator
 * to its position and, when a caption view was given, shows that picture's title. Clicking opens
 * NJLDetails with the picture's srcurl and the title passed to the constructor. Both handlers
 * ignore positions outside picItems, and a picture without srcurl opens nothing.
 */
package com.gallavik.ynt.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.gallavik.ynt.NJLDetails;
import com.gallavik.ynt.entity.PICItem;
import com.gallavik.ynt.widget.FlowIndicator;

import java.util.List;

/**
 * Header gallery listener: a selected picture moves the dot and shows its title; a clicked one
 * opens its article.
 */
public class DetailGalleryListener implements AdapterView.OnItemSelectedListener,
		AdapterView.OnItemClickListener {

	private Context context;
	private List<PICItem> picItems;
	private FlowIndicator indicator;
	private TextView textView;
	private String title;

	public DetailGalleryListener(Context context, List<PICItem> picItems, FlowIndicator indicator,
			TextView textView, String title) {
		this.context = context;
		this.picItems = picItems;
		this.indicator = indicator;
		this.textView = textView;
		this.title = title;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The list is held by reference, so its current size is checked on each event.
		if (position < 0 || position >= picItems.size()) {
			return;
		}
		indicator.setSeletion(position);
		if (textView != null) {
			textView.setText(picItems.get(position).getTitle());
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < 0 || position >= picItems.size()) {
			return;
		}
		String url = picItems.get(position).getSrcurl();
		if (url == null) {
			return;
		}
		Intent intent = new Intent(context, NJLDetails.class);
		intent.putExtra("webviewpath", url);
		// This is the title given to the constructor, not the picture's own title.
		intent.putExtra("title", title);
		context.startActivity(intent);
	}
}
