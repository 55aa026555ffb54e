/*
 * Drives the chat screen's picture menu under Robolectric and checks both the camera path and the
 * album path with assertPicture. Each test first registers MediaStoreStandIn under
 * MediaStore.AUTHORITY, so media lookups made during the test reach it instead of a real media
 * store. pick sets MediaStoreStandIn.picked between capturing the album intent and delivering its
 * result, so the returned content Uri resolves to a file the test wrote with photo. The source
 * file must exist on disk before the activity result is delivered, because the result is what
 * starts the compression and upload.
 */
package com.gallavik.ynt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.PopupWindow;

import com.gallavik.chat.R;
import com.gallavik.chat.activity.MyChatActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;


/** A camera picture is compressed, uploaded with a `seven` token and sent carrying its key. */
public class SendPictureTest extends ChatCase {

	/** The device's media store: scans files, and tells the path of the picture picked in the album. */
	public static class MediaStoreStandIn extends ContentProvider {
		/**
		 * Static so that pick can set it while the album intent is outstanding; query returns it.
		 * It keeps its value across tests in the same JVM, so any test that picks must set it
		 * first.
		 */
		static String picked;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Reads arg as a file path and returns it as a file Uri under Intent.EXTRA_STREAM.
			// method and extras are ignored, so every call gets the same kind of answer.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Every query gets one row, whatever its uri, projection or selection, and that row
			// holds only the DATA column set to picked. A null picked gives a row with a null
			// path.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { picked });
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Nothing is stored: insert gives no Uri, and delete and update report zero rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Writes a 1600x1200 JPEG where the picker or camera put it. */
	static void photo(File f) throws Exception {
		// 1600x1200 is larger than the 1000-pixel long side that assertPicture expects, so a
		// passing size check shows the upload was scaled. Keeping the aspect ratio, 1600 becomes
		// 1000 and 1200 becomes 750.
		Bitmap b = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff336699);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/** The picture the other party got: its upload must be the compressed JPEG. */
	static void assertPicture(Message got) throws Exception {
		// The body is only the placeholder text. The real reference is in the JSON payload, whose
		// msg field is the key looked up among the uploads.
		assertEquals("[图片]", got.getBody());
		JSONObject payload = new JSONObject(got.getPayload());
		assertEquals("img", payload.getString("type"));
		byte[] up = uploaded(payload.getString("msg"));
		// uploaded gives null when nothing was stored under the key, and the message then names
		// that key.
		assertNotNull("nothing uploaded under " + payload.getString("msg"), up);
		Bitmap b = BitmapFactory.decodeByteArray(up, 0, up.length);
		// Only the longer side is checked, so the same assertion holds for landscape and portrait
		// sources.
		assertEquals(1000, Math.max(b.getWidth(), b.getHeight()));
		// thumb is a local path rather than an upload key, so it is checked on disk.
		assertTrue(new File(payload.getString("thumb")).isFile());
	}

	@Test
	public void cameraPictureIsUploadedAndSentWithItsKey() throws Exception {
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		signInDemo();
		other("farmer2");
		MyChatActivity chat = chatWith("farmer2@im.example", null);
		chat.findViewById(R.id.formclient_btsend).performClick(); // empty text: the picture menu
		// The menu is a PopupWindow tracked by the application's shadow, so the latest one is the
		// menu just opened.
		PopupWindow menu = shadowOf(chat.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.tv_photo).performClick();
		Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera intent carries its output path in EXTRA_OUTPUT. The photo is written there
		// before the result arrives, as a camera would, because the result intent is null and the
		// app has to read the file it asked for.
		photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);

		assertNotNull(row(chat, "[图片]"));
		assertPicture(next(1));
	}

	@Test
	public void albumPictureAfterAVoiceMessageIsStillAPicture() throws Exception {
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		signInDemo();
		other("farmer2");
		MyChatActivity chat = chatWith("farmer2@im.example", null);
		// A voice message is sent first so that the chat has been in voice mode. The picture sent
		// later must still have the type img.
		SendVoiceTest.record(chat, "aac".getBytes("UTF-8"));
		assertEquals("[语音]", next(1).getBody());

		chat.findViewById(R.id.iv_yuyin_wenzi).performClick(); // back to text
		// The nanoTime suffix keeps the file name unique among files left in the same files dir.
		File picked = new File(context.getFilesDir(), "album_" + System.nanoTime() + ".jpg");
		photo(picked);
		pick(chat, picked);
		// next(2), because the voice message was the first one received.
		assertPicture(next(2));
	}

	@Test
	public void aPickedPictureThatIsGoneIsNeitherShownNorSent() throws Exception {
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		signInDemo();
		MyChatActivity chat = chatWith("farmer2@im.example", null);
		// This file is never written, so there is nothing to compress. No other party is set up,
		// and the test expects only a toast and no picture row.
		pick(chat, new File(context.getFilesDir(), "deleted.jpg")); // the album still lists it
		assertEquals("图片压缩失败", latestToast());
		assertNull(row(chat, "[图片]"));
	}

	/** Picks the file in the album from the picture menu. */
	private static void pick(MyChatActivity chat, File picked) {
		chat.findViewById(R.id.formclient_btsend).performClick();
		// tv_pic is the album entry, while the camera test uses tv_photo.
		shadowOf(chat.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pic).performClick();
		Intent album = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		// Set after the album intent is captured and before receiveResult, because the content Uri
		// returned below points into the media authority, where query answers with this path.
		MediaStoreStandIn.picked = picked.getPath();
		// query never looks at the id in the Uri, so any media id would do.
		shadowOf(chat).receiveResult(album, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
	}
}
