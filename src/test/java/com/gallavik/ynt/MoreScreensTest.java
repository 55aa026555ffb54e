/*
 * Reaches two screens from the More tab by following each started intent in turn. The name card is
 * reached through the head row and personal details, and binding management through settings. The
 * card is checked for nickname, gender icon, avatar and a QR code, which is decoded back to text
 * with ZXing. The binding list is checked before and after its delete button. The shared more()
 * helper signs in, builds the main activity and opens the More tab, so any preferences or database
 * rows a test needs must be written before it is called.
 */
package com.gallavik.ynt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.gallavik.nxtapp.setting.GetHost;
import com.gallavik.ynt.database.XNBDUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The name card and binding management, both reached from the More tab. */
public class MoreScreensTest extends AppTest {

	private XNBMainActivity more() {
		signInDemo();
		XNBMainActivity main = Robolectric.buildActivity(XNBMainActivity.class).setup().get();
		main.findViewById(R.id.shell_tab_more).performClick();
		waitUntil("more tab", () -> true);
		return main;
	}

	@Test
	public void nameCardShowsTheUserAndAQrCodeOfTheFindUrl() throws Exception {
		// Saved before more() runs, so the card shows the female icon for 女.
		prefs().saveToSp("gender", "女");
		XNBMainActivity main = more();
		main.findViewById(R.id.more_myhead).performClick();
		PersonalDetailsActivity details = follow(PersonalDetailsActivity.class, nextStarted(main));
		details.findViewById(R.id.shell_namecard).performClick();
		NamecardActivity card = follow(NamecardActivity.class, nextStarted(details));

		assertEquals("示范农户", ShenghuoTest.text(card.getWindow().getDecorView(), R.id.nickname));
		assertTrue(GongQiuTest.sameArt(card.findViewById(R.id.ic_sex), R.drawable.ic_sex_female));
		ImageView head = card.findViewById(R.id.iv_head);
		// The avatar arrives later than the rest of the card, so the test waits until it is a
		// bitmap.
		waitUntil("avatar", () -> head.getDrawable() instanceof BitmapDrawable);

		Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.iv_qr_image)).getDrawable()).getBitmap();
		// Copies the QR bitmap into ARGB pixels, the form RGBLuminanceSource takes;
		// HybridBinarizer and QRCodeReader then turn it back into text.
		int[] px = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
		// The decoded text is the NXnamecard prefix followed by the host's find URL with
		// number=demo.
		assertEquals("NXnamecard" + GetHost.getHost() + "/app/find?number=demo", text);
	}

	@Test
	public void bindingsAreListedAndUnbindingMarksOne() {
		XNBDUtil db = new XNBDUtil(context);
		// The binding exists before the settings screen opens, so it is listed on the first load.
		db.insertBangDing("物联传感", "tk", "module=soil", "zhnc01", "md5");
		XNBMainActivity main = more();
		main.findViewById(R.id.more_setting).performClick();
		SettingActivity settings = follow(SettingActivity.class, nextStarted(main));
		settings.findViewById(R.id.shell_bangding).performClick();
		BangDingSettingActivity b = follow(BangDingSettingActivity.class, nextStarted(settings));

		ListView list = b.findViewById(R.id.listView_all);
		// Calling getView at the header count builds the first data row directly, without waiting
		// for layout.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("物联传感", ShenghuoTest.text(row, R.id.name));
		assertEquals("已绑定（zhnc01）", ShenghuoTest.text(row, R.id.bangding));
		row.findViewById(R.id.delete).performClick();
		// The same row view changes its text in place after the delete click.
		assertEquals("已解除绑定（zhnc01）", ShenghuoTest.text(row, R.id.bangding));
		// After unbinding, the query for 物联传感 returns no binding.
		assertNull(db.getBangDing("物联传感", "url"));
	}
}
