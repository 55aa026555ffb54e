/*
 * Shows the user's name card from stored profile values: nickname, a gender icon, the avatar, and
 * a QR code. Every value is read once in onCreate through util.getFromSp with an empty default.
 * The QR payload joins a fixed prefix, Constans.find_url and the stored name. EncodingHandler
 * renders that payload as a 500-pixel bitmap.
 */
package com.gallavik.ynt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.gallavik.ynt.capture.EncodingHandler;
import com.gallavik.ynt.gongqiu.util.Constans;
import com.gallavik.ynt.imageutil.ImageLoader;
import com.gallavik.ynt.utils.SoftApplication;
import com.gallavik.ynt.utils.Util;

public class NamecardActivity extends Activity {
 
	private ImageView qrImgImageView;
	private ImageView iv,ic_sex;
	private ImageLoader loader;
 
	private String uid,username,nickname,sex,
	pic_url,area,hy;
	private TextView tv_nick;
	private Util util;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SoftApplication appState = ((SoftApplication) getApplication());
		appState.addActivity(this);
		setContentView(R.layout.namecard);
		loader = ImageLoader.getInstance(this);
		qrImgImageView = (ImageView) findViewById(R.id.iv_qr_image);
		iv = (ImageView) findViewById(R.id.iv_head);
		ic_sex = (ImageView) findViewById(R.id.ic_sex);
		tv_nick = (TextView) findViewById(R.id.nickname);
		util = new Util(this);
		 uid = util.getFromSp("uid", "");
		username = util.getFromSp("name", "");
		nickname = util.getFromSp("nickname", "");
		sex = util.getFromSp("gender", "");
		pic_url = util.getFromSp("userpic", "");
		 area = util.getFromSp("area", "");
		 hy = util.getFromSp("hy", "");
		// When the nickname is empty, the view keeps its layout text.
		if(nickname!=null&&!nickname.equals("")){
			tv_nick.setText(nickname);
		}
		if(sex!=null&&!sex.equals("")){
			// "女" picks the female icon and any other non-empty value picks the male one; an empty
			// gender leaves the icon unset.
			if(sex .equals("女")){
				ic_sex.setBackgroundResource(R.drawable.ic_sex_female);
			}else{
				ic_sex.setBackgroundResource(R.drawable.ic_sex_male);
			}
		}
		if(pic_url!=null&&!"".equals(pic_url)){
			loader.displayImage(Constans.getHeadUri(pic_url), iv);
		}else{
			iv.setImageResource(R.drawable.contractdefalut);
		}
		// For example, an empty stored name still gives a payload that ends in "?number=".
		String Url = "NXnamecard"+Constans.find_url+"?number="+username;
		String contentString = Url ;// 內容 
		if (contentString != null && contentString.trim().length() > 0) {
			try {
				// 根据字符串生成二维码图片并显示在界面上，第二个参数为图片的大小（500*500）
				Bitmap qrCodeBitmap = EncodingHandler.createQRCode(
						contentString, 500);
				qrImgImageView.setImageBitmap(qrCodeBitmap);
			} catch (WriterException e) {
				e.printStackTrace();
			}

		} else {
			Toast.makeText(this, "Text can not be empty", Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * Only the back view's id is handled, by closing the activity.
	 */
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.news_view_back:
			finish();
			break;

		}
	}
}
