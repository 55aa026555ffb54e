/*
 * Extends the ynt Util, whose constructor just receives the context, and adds two static helpers.
 * One builds a photo file name from the current time down to the millisecond; the other checks
 * that external storage is mounted.
 */
package com.gallavik.chat.util;

import android.content.Context;
import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天模块的工具类：与 ynt 的 Util 共用同一个偏好文件，另加拍照文件名和 SD 卡判断。
 */
public class Util extends com.gallavik.ynt.utils.Util {

	public Util(Context context) {
		super(context);
	}

	/** 拍照用的唯一文件名，如 IMG_20140101_120000_123.jpg */
	public static String getPhotoFileName() {
		// The quoted parts of the pattern stay literal text around the date digits.
		return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss_SSS'.jpg'", Locale.US).format(new Date());
	}

	/** 外部存储（SD 卡）是否可用 */
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
