/*
 * Turns a list of PICItem into full-size ImageViews for a Gallery, loading each picture's imgsrc
 * through the shared ImageLoader. When the Gallery passes back an ImageView it is reused, so only
 * new views get their scale type and layout parameters.
 */
package com.gallavik.ynt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.gallavik.ynt.entity.PICItem;
import com.gallavik.ynt.imageutil.ImageLoader;

import java.util.List;

/**
 * One full-size picture per PICItem for the header gallery.
 */
@SuppressWarnings("deprecation")
public class GalleryAdapter extends BaseAdapter {

	private Context context;
	private List<PICItem> picItems;
	private ImageLoader imageLoader;

	public GalleryAdapter(Context context, List<PICItem> picItems) {
		this.context = context;
		// The list is kept by reference, so getCount follows later changes once the adapter is
		// notified.
		this.picItems = picItems;
		imageLoader = ImageLoader.getInstance(context);
	}

	@Override
	public int getCount() {
		return picItems.size();
	}

	@Override
	public Object getItem(int position) {
		return picItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The instanceof test also covers a null convertView, so any other view type gets a new
		// ImageView.
		ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : null;
		if (iv == null) {
			iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
					Gallery.LayoutParams.MATCH_PARENT));
		}
		// The image is set on every bind, so a reused view shows this position's picture.
		imageLoader.displayImage(picItems.get(position).getImgsrc(), iv);
		return iv;
	}
}
