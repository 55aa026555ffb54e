/*
 * Drives the hold-to-talk button with synthetic touch events and checks what the peer receives.
 * record switches to voice mode, presses, writes the given bytes into MyChatActivity.iRecAudioFile
 * while the button is held, then releases, so the uploaded content is known exactly. The second
 * test points the static iRecAudioDir at a folder that does not exist for one press and restores
 * it in finally, since the field is shared with later tests.
 */
package com.gallavik.ynt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.gallavik.chat.R;
import com.gallavik.chat.activity.MyChatActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.Test;


/** Holding the voice button records a file; letting go uploads it and sends a voice message with its key. */
public class SendVoiceTest extends ChatCase {

	/** Holds and releases the voice button; the (shadow) recorder's output gets these bytes in between. */
	static void record(MyChatActivity chat, byte[] sound) throws Exception {
		chat.findViewById(R.id.iv_yuyin_wenzi).performClick(); // switch to voice
		View hold = chat.findViewById(R.id.btn_yuyin_send);
		assertEquals(View.VISIBLE, hold.getVisibility());
		long t = SystemClock.uptimeMillis();
		hold.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Written between the down and up events, while the recording runs, so these bytes are
		// what the release uploads.
		FileOutputStream out = new FileOutputStream(MyChatActivity.iRecAudioFile);
		out.write(sound);
		out.close();
		// The event time is 4000 ms after the down time, so the hold lasts four seconds.
		hold.dispatchTouchEvent(MotionEvent.obtain(t, t + 4000, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void recordingIsUploadedAndSent() throws Exception {
		signInDemo();
		other("farmer2");
		MyChatActivity chat = chatWith("farmer2@im.example", null);
		byte[] sound = ("aac " + System.nanoTime()).getBytes("UTF-8");
		record(chat, sound);
		assertNotNull(row(chat, "[语音]"));

		Message got = next(1);
		assertEquals("[语音]", got.getBody());
		JSONObject payload = new JSONObject(got.getPayload());
		assertEquals("audio", payload.getString("type"));
		// The payload's sender field is the upload key, and it equals the recording file's name.
		assertEquals(MyChatActivity.iRecAudioFile.getName(), payload.getString("sender"));
		assertArrayEquals(sound, uploaded(payload.getString("sender")));
	}

	@Test
	public void aRecordingThatCannotStartSendsNothing() throws Exception {
		signInDemo();
		MyChatActivity chat = chatWith("farmer2@im.example", null);
		record(chat, "aac".getBytes("UTF-8"));
		File dir = MyChatActivity.iRecAudioDir;
		MyChatActivity.iRecAudioDir = new File(dir, "gone"); // storage that takes no new file
		try {
			View hold = chat.findViewById(R.id.btn_yuyin_send);
			long t = SystemClock.uptimeMillis();
			hold.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
			// This press and release with no usable storage must add no row.
			hold.dispatchTouchEvent(MotionEvent.obtain(t, t + 4000, MotionEvent.ACTION_UP, 5, 5, 0));
		} finally {
			MyChatActivity.iRecAudioDir = dir;
		}
		assertEquals("[语音]|", rows(chat)); // the earlier recording is not sent again
	}
}
