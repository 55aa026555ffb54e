/*
 * Builds chat file directory paths under the app's external files directory. It falls back to the
 * internal files directory, and to a "ynt" folder on external storage when there is no application
 * instance yet. The static voice and camera paths are computed once, when the class loads; if that
 * happens before XmppApplication.onCreate runs, they use the external-storage fallback.
 */
package com.gallavik.chat.util;

import android.content.Context;
import android.os.Environment;

import com.gallavik.chat.service.XmppApplication;

import java.io.File;

/**
 * 聊天文件的存放目录，都在应用可写的目录下（应用的外部文件目录，没有时用内部文件目录）。
 */
public class Contants {
	/** 录音文件 (.aac) 目录 */
	public static String NX_SEND_SAVE_PATH = dir("voice");
	/** 拍照目录 */
	public static String NX_CHAT_CAMERA_PATH = dir("camera");

	/** Path of the sub directory under the app's writable root (not created here). */
	public static String dir(String sub) {
		Context ctx = XmppApplication.xmppApplication;
		File root = null;
		if (ctx != null) {
			root = ctx.getExternalFilesDir(null);
			if (root == null) {
				root = ctx.getFilesDir();
			}
		}
		if (root == null) {
			root = new File(Environment.getExternalStorageDirectory(), "ynt");
		}
		// The path ends with a separator, so callers append file names directly; for example,
		// dir("image") gives ".../image/".
		return new File(root, sub).getAbsolutePath() + File.separator;
	}
}
