/*
 * Plays the new-message sound once per call. Each call uses a fresh MediaPlayer that releases
 * itself on completion, so overlapping calls play together. Nothing happens before the application
 * instance exists or when create returns null, and other errors are only printed.
 */
package com.gallavik.chat.util;

import android.media.MediaPlayer;

import com.gallavik.chat.R;
import com.gallavik.chat.service.XmppApplication;

/**
 * 新消息提示音 (res/raw/msn)。
 */
public class TipVoice {

	public static void playTipVoice() {
		if (XmppApplication.xmppApplication == null) {
			return;
		}
		try {
			MediaPlayer player = MediaPlayer.create(XmppApplication.xmppApplication, R.raw.msn);
			if (player == null) {
				return;
			}
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
