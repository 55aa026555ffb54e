/*
 * Renders one conversation's in-memory message list as list rows. Each message gets an outgoing or
 * incoming layout from its InOrOut value, and rows are reused through a ViewHolder. getView fills
 * the time, the avatar and the group sender name, hands the body to bindContent, and then shows
 * the send state of outgoing rows. bindContent reads the JSON payload to pick an image, a voice or
 * a text body. Tapping a failed text row leads through askResend and resend, which drop the
 * message and broadcast UP_MESSAGE_ACTION; voice playback goes through play and one static
 * MediaPlayer.
 */
package com.gallavik.chat.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gallavik.chat.R;
import com.gallavik.chat.model.Msg;
import com.gallavik.chat.model.OneFridenMessages;
import com.gallavik.chat.service.XmppApplication;
import com.gallavik.nxtapp.imageutils.ImageLoader;
import com.gallavik.ynt.gongqiu.util.Constans;

import org.json.JSONObject;

import java.io.File;

/**
 * 聊天界面的消息列表：收到的/发出的两种行，文字、图片、语音，群聊发送人，发送状态
 * （isReceived "1" 发送中，"0" 已送达，"2" 失败——失败的文字消息可重发）。
 */
public class ChatAdapter extends BaseAdapter {
	/**
	 * Action of the broadcast sent by resend; its data is an xmpp: URI holding the friend's local
	 * part, and it carries the extras FromWhere=reSend and content.
	 */
	public static final String UP_MESSAGE_ACTION = "com.tarena.xmpp.chat.up.message.action";
	private static final int TYPE_IN = 0;
	private static final int TYPE_OUT = 1;
	/**
	 * One player for the whole process: starting a voice releases the previous player, so only the
	 * last tapped voice plays.
	 */
	private static MediaPlayer player;

	private final Context context;
	/**
	 * The list is held by reference, not copied; getView reads it by position on every call and
	 * resend removes from it.
	 */
	private final OneFridenMessages bean;
	private final String uhead;
	private final String oppohead;
	private final String friendJid;
	private final LayoutInflater inflater;

	public ChatAdapter(Context context, OneFridenMessages bean, String uhead, String oppohead, String friendJid) {
		this.context = context;
		this.bean = bean;
		this.uhead = uhead;
		this.oppohead = oppohead;
		this.friendJid = friendJid;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return bean.MessageList.size();
	}

	@Override
	public Object getItem(int position) {
		return bean.MessageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types make ListView keep separate recycled rows, so a convertView always has
		// the layout that matches its position's type.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Any InOrOut other than "OUT", including null, counts as incoming.
		return "OUT".equals(bean.MessageList.get(position).getInOrOut()) ? TYPE_OUT : TYPE_IN;
	}

	static class ViewHolder {
		TextView time, name, text;
		ImageView head, content, failed;
		ProgressBar sending;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Msg msg = bean.MessageList.get(position);
		boolean out = getItemViewType(position) == TYPE_OUT;
		ViewHolder vh;
		// Only a freshly inflated row looks up its child views; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(out ? R.layout.formclient_chat_out : R.layout.formclient_chat_in, parent, false);
			vh = new ViewHolder();
			vh.time = (TextView) convertView.findViewById(R.id.tv_sendtime);
			vh.name = (TextView) convertView.findViewById(R.id.groupuser_name);
			vh.text = (TextView) convertView.findViewById(R.id.formclient_row_msg);
			vh.head = (ImageView) convertView.findViewById(R.id.iv_userhead);
			vh.content = (ImageView) convertView.findViewById(R.id.iv_content);
			vh.failed = (ImageView) convertView.findViewById(R.id.iv_isreceived);
			vh.sending = (ProgressBar) convertView.findViewById(R.id.pb_sending);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// 时间：与上一条相同时不重复显示
		String date = msg.getSendDate();
		// The first row compares with null, so it shows its time unless the date is empty.
		String prev = position > 0 ? bean.MessageList.get(position - 1).getSendDate() : null;
		vh.time.setText(date);
		// For example, two consecutive messages both dated "2014-01-01 10:00": the second row
		// hides its time.
		vh.time.setVisibility(empty(date) || date.equals(prev) ? View.GONE : View.VISIBLE);

		// 头像和群聊发送人
		boolean group = "groupchat".equals(msg.getMsgType());
		String head;
		if (out) {
			head = uhead;
		} else {
			// In group chat each incoming row shows the picture stored with that message; in a
			// one-to-one chat every incoming row shows oppohead.
			head = group ? msg.getGroupUpic() : oppohead;
			vh.name.setText(msg.getGroupUname());
			vh.name.setVisibility(group && !empty(msg.getGroupUname()) ? View.VISIBLE : View.GONE);
			// Only incoming rows get a head click listener, and only when the hosting context
			// implements OnClickListener.
			if (context instanceof View.OnClickListener) {
				vh.head.setOnClickListener((View.OnClickListener) context);
			}
		}
		// The default picture is set first, so a recycled row never keeps the previous row's
		// avatar while loading or when head is empty.
		vh.head.setImageResource(R.drawable.contractdefalut);
		if (!empty(head)) {
			ImageLoader.getInstance(context).displayImage(url(head), vh.head);
		}

		bindContent(vh, msg);

		// 发送状态
		if (out) {
			String state = msg.getIsReceived();
			// State "1" shows the spinner and "2" shows the failed icon; "0" or any other value
			// shows neither.
			vh.sending.setVisibility("1".equals(state) ? View.VISIBLE : View.GONE);
			vh.failed.setVisibility("2".equals(state) ? View.VISIBLE : View.GONE);
			// The listener is attached to every outgoing row; askResend itself ignores messages
			// that have a payload.
			vh.failed.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					askResend(msg);
				}
			});
		}
		return convertView;
	}

	private void bindContent(ViewHolder vh, Msg msg) {
		// A missing or unparseable payload leaves type "", so the row falls back to plain text
		// from getMsg.
		JSONObject payload = null;
		if (!empty(msg.getPayload())) {
			try {
				payload = new JSONObject(msg.getPayload());
			} catch (Exception e) {
				payload = null;
			}
		}
		String type = payload == null ? "" : payload.optString("type", "");
		// Clears the voice click listener that a recycled row may still carry from an earlier
		// audio message.
		vh.text.setOnClickListener(null);
		if ("img".equals(type)) {
			vh.text.setVisibility(View.GONE);
			vh.content.setVisibility(View.VISIBLE);
			String thumb = payload.optString("thumb", "");
			// A local thumbnail path is decoded when the file exists. Otherwise the default image
			// shows while the "msg" key loads through ImageLoader.
			Bitmap bm = !empty(thumb) && new File(thumb).isFile() ? BitmapFactory.decodeFile(thumb) : null;
			if (bm != null) {
				vh.content.setImageBitmap(bm);
			} else {
				vh.content.setImageResource(R.drawable.contractdefalut);
				String key = payload.optString("msg", "");
				if (!empty(key)) {
					ImageLoader.getInstance(context).displayImage(url(key), vh.content);
				}
			}
		} else if ("audio".equals(type)) {
			vh.content.setVisibility(View.GONE);
			vh.text.setVisibility(View.VISIBLE);
			// For example, timeSize "5" shows as ((( 5".
			vh.text.setText("((( " + payload.optString("timeSize", "") + "\"");
			final String sender = payload.optString("sender", "");
			vh.text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					play(sender);
				}
			});
		} else {
			vh.content.setVisibility(View.GONE);
			vh.text.setVisibility(View.VISIBLE);
			vh.text.setText(msg.getMsg());
		}
	}

	/** 失败的消息：确认后删除该条，并通知聊天界面重发 */
	private void askResend(final Msg msg) {
		// Image and voice messages are never resent here; no dialog appears for them.
		if (!empty(msg.getPayload())) {
			return; // 图片和语音需重新选择或录制
		}
		new AlertDialog.Builder(context).setMessage(R.string.chat_resend_prompt)
				.setPositiveButton(R.string.chat_resend, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						resend(msg);
					}
				}).setNegativeButton("取消", null).show();
	}

	private void resend(Msg msg) {
		if (XmppApplication.chatDbHelper != null && msg.getMyMsgId() != null) {
			XmppApplication.chatDbHelper.deleteMsg("reserve2", msg.getMyMsgId());
		}
		bean.MessageList.remove(msg);
		notifyDataSetChanged();
		int at = friendJid.indexOf("@");
		Intent intent = new Intent(UP_MESSAGE_ACTION);
		intent.setData(Uri.parse("xmpp://" + (at >= 0 ? friendJid.substring(0, at) : friendJid)));
		intent.putExtra("FromWhere", "reSend");
		intent.putExtra("content", msg.getMsg());
		context.sendBroadcast(intent);
	}

	/** 播放语音：本地文件或服务器上的 key */
	private void play(String src) {
		if (empty(src)) {
			return;
		}
		try {
			if (player != null) {
				player.release();
			}
			player = new MediaPlayer();
			// A path starting with "/" becomes a file URI and a "file:" string is parsed as is.
			// Anything else is treated as a server key or an http URL and goes through url().
			if (src.startsWith("file:") || src.startsWith("/")) {
				player.setDataSource(context, src.startsWith("/") ? Uri.fromFile(new File(src)) : Uri.parse(src));
			} else {
				player.setDataSource(url(src));
			}
			// prepareAsync returns at once; playback starts only in onPrepared.
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			player.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String url(String path) {
		// Values starting with http are used as they are; anything else goes through
		// Constans.getHeadUri. A null path would throw here, which is why every caller checks
		// empty first.
		return path.startsWith("http") ? path : Constans.getHeadUri(path);
	}

	private static boolean empty(String s) {
		return s == null || s.length() == 0;
	}
}
