/*
 * Renders a conversation list with one xnb_msg_item row per XNBmsg. Each row shows an avatar, a
 * display name, the last message, either a time or an fw marker, and an unread count. For each row
 * the avatar URL is resolved and loaded asynchronously, and the display name is looked up in the
 * local contacts table through XNBDUtil. Rows reuse their ViewHolder through the view tag, and the
 * avatar callback finds its ImageView in the ListView by the URL set as tag.
 */
package com.gallavik.ynt.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallavik.chat.model.Contracts;
import com.gallavik.nxtapp.common.LogUtil;
import com.gallavik.ynt.R;
import com.gallavik.ynt.database.XNBDUtil;
import com.gallavik.ynt.entity.XNBmsg;
import com.gallavik.ynt.gongqiu.util.Constans;
import com.gallavik.ynt.imageutil.ImageLoader;
import com.gallavik.ynt.utils.AsyncImageLoader2;
import com.gallavik.ynt.utils.TimeTools;
import com.gallavik.ynt.utils.Util;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class NXBMsgAdapter extends BaseAdapter {
	public ViewHolder vh = new ViewHolder();
	private String TAG = "NXBMsgAdapter";
	private Context mcontext;
	public List<XNBmsg> list;
	private String num;
	private String showmsg;
	private ImageLoader loader;
	private AsyncImageLoader2 asyncImageLoader;
	private ListView listView;
	private String imgpath;
	private Util util;

	public NXBMsgAdapter(Context context, List<XNBmsg> list, ListView listView) {
		mcontext = context;
		this.list = list;
		this.listView = listView;
		loader = ImageLoader.getInstance(context);
		asyncImageLoader = new AsyncImageLoader2();
		util = new Util(context);
		showmsg = util.getFromSp("showmsg", "");
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mcontext);
		ViewHolder vh;

		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.xnb_msg_item,
					null);
			vh.log_imageview = (ImageView) convertView
					.findViewById(R.id.log_imageview);

			vh.usename = (TextView) convertView.findViewById(R.id.usename);
			vh.msg = (TextView) convertView.findViewById(R.id.msg);
			vh.time = (TextView) convertView.findViewById(R.id.time);
			vh.msg_weidu = (TextView) convertView.findViewById(R.id.msg_weidu);
			vh.fw = (TextView) convertView
					.findViewById(R.id.fw);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		XNBmsg xnbmsg = list.get(position);


		// Because && binds tighter than ||, the stored picture value is used as is when the
		// message has an id, or when it has no id but starts with "http:". Otherwise an empty
		// value stays empty, and any other value is expanded by Constans.getHeadUri.
		if (xnbmsg.getId() == null && xnbmsg.getUpic().startsWith("http:")
				|| xnbmsg.getId() != null) {
			imgpath = xnbmsg.getUpic();
		} else {

			if ("".equals(xnbmsg.getUpic()))

			{
				imgpath = xnbmsg.getUpic();

			} else {
				imgpath = Constans.getHeadUri(xnbmsg.getUpic());
			}

		}

		vh.log_imageview.setTag(imgpath);
		Drawable cachedImage = asyncImageLoader.loadDrawable(imgpath,
				vh.log_imageview, new AsyncImageLoader2.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						ImageView imageViewByTag = (ImageView) listView
								.findViewWithTag(imageUrl);
						if (imageViewByTag != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});
		// Until the image is cached, the contractdefalut drawable fills the avatar, so a recycled
		// row never keeps the previous contact's picture.
		if (cachedImage != null) {
			vh.log_imageview.setImageDrawable(cachedImage);
		} else {

			vh.log_imageview.setImageDrawable(mcontext.getResources()
					.getDrawable(R.drawable.contractdefalut));

		}

		String usename;
		// The contacts table is queried by name on every bind. Name priority is a non-empty
		// reserve2 of the first matching contact, then a nick that is not blank after trimming,
		// then the raw uname.
		XNBDUtil xnbdutil = new XNBDUtil(mcontext);
		List<Contracts> clist = xnbdutil.getContracts(
				new String[] { "name" },
				new String[] { xnbmsg.getUname() }, false);
		if (clist.size() > 0) {

			if (clist.get(0).getReserve2() != null&&!"".equals(clist.get(0).getReserve2())) {

				usename = clist.get(0).getReserve2();
			} else {

				if (xnbmsg.getNick() != null && xnbmsg.getNick().trim().length()>0) {
					usename = xnbmsg.getNick();
				} else {
					usename = xnbmsg.getUname();
				}
			}

		} else {
			if (xnbmsg.getNick() != null && xnbmsg.getNick().trim().length()>0) {
				usename = xnbmsg.getNick();
				} else {
				usename = xnbmsg.getUname();
			}
		}

		vh.usename.setText(usename);
		String msgs="";
		// If reading or lowercasing the last message throws, msgs stays "", the picture check
		// below fails, and the raw value is shown instead.
		try {
			 msgs = xnbmsg.getLastmsg().toLowerCase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The extension check runs on the lowercased text, so "A.JPG" also shows as 图片.
		if (msgs.endsWith(".png") || msgs.endsWith(".jpg")
				|| msgs.endsWith(".jpeg") || msgs.endsWith(".gif")
				|| msgs.endsWith(".bmp")) {
			vh.msg.setText("图片");
		} else {
			
			vh.msg.setText(xnbmsg.getLastmsg());
		}

		String timestr = "";

		LogUtil.LogI(TAG, "xnbmsg.getLasttime():" + xnbmsg.getLasttime());

		long when = TimeTools.getTimestamp(xnbmsg.getLasttime());
		timestr = TimeTools.formatTimeStampString(mcontext, when, false);

		LogUtil.syso(xnbmsg.getUname() + " " + xnbmsg.getType());

		// Entries of type function and webview hide the time and show the fw view; all other types
		// show the formatted time.
		if ("function".equals(xnbmsg.getType())||"webview".equals(xnbmsg.getType())) {

			vh.time.setVisibility(View.GONE);
			vh.fw.setVisibility(View.VISIBLE);

		} else {

			vh.time.setVisibility(View.VISIBLE);

			vh.time.setText(timestr);
			vh.fw.setVisibility(View.GONE);
		}

		// Only user entries carry an unread count, and other types use "0". The badge shows for
		// any count other than null, "" or "0". INVISIBLE keeps its space in the layout, unlike
		// GONE.
		if (xnbmsg.getType().equals("user"))
			num = xnbmsg.getMsgnum();
		else
			num = String.valueOf(0);
		if (num != null && !"".equals(num) && !"0".equals(num)) {
			vh.msg_weidu.setVisibility(View.VISIBLE);
			vh.msg_weidu.setText(num);
		} else
			vh.msg_weidu.setVisibility(View.INVISIBLE);
		return convertView;
	}

	public class ViewHolder {
		public ImageView log_imageview;
		public TextView usename;
		public TextView msg;
		public TextView time;
		public TextView msg_weidu;
		public TextView fw;
	}

}
