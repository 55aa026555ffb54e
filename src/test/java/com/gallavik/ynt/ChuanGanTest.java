/*
 * Tests the module-binding flow behind home button 6. With no account bound, ChuanGanActivity
 * finishes and starts BangDingActivity. The login there refuses empty fields and a wrong password,
 * and on success stores the MD5 of the password through XNBDUtil; ChuanGanActivity then lists the
 * account's devices. The other tests show that an unreachable server or no network stores no
 * binding, and that a bound module whose devices cannot be fetched still dismisses its progress
 * dialog.
 */
package com.gallavik.ynt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.gallavik.nxtapp.common.MD5;
import com.gallavik.ynt.database.XNBDUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home button 6 binds the module account (MD5 login), then lists its devices; failures bind nothing. */
public class ChuanGanTest extends AppTest {
	/**
	 * The module name shown on the binding screen, and the key used by getBangDing and
	 * insertBangDing.
	 */
	private static final String MODULE = "物联传感";

	/**
	 * Fills both fields and presses login without waiting, so callers must poll the toast or
	 * isFinishing afterwards.
	 */
	private static void login(BangDingActivity b, String name, String password) {
		((EditText) b.findViewById(R.id.cardNumAuto)).setText(name);
		((EditText) b.findViewById(R.id.edit_password)).setText(password);
		b.findViewById(R.id.denglu_btn).performClick();
	}

	@Test
	public void bindingOpensTheDevicesAndADeviceItsDetails() {
		Intent start = GongQiuTest.fromHome(this, R.id.button6);
		ChuanGanActivity unbound = follow(ChuanGanActivity.class, start);
		// With nothing bound, the device screen finishes at once, and the intent it started is the
		// binding screen.
		assertTrue(unbound.isFinishing());
		BangDingActivity bind = follow(BangDingActivity.class, nextStarted(unbound));
		assertEquals(MODULE, ShenghuoTest.text(bind.getWindow().getDecorView(), R.id.name));
		// Both fields are still empty here, so the refusal toast is checked without waiting.
		bind.findViewById(R.id.denglu_btn).performClick();
		assertEquals("账号密码不能为空！", latestToast());
		login(bind, "zhnc01", "654321");
		waitUntil("refusal", () -> "用户名或密码错误".equals(latestToast()));
		login(bind, "zhnc01", "123456");
		waitUntil("bound", () -> bind.isFinishing());
		// What is stored is the MD5 digest of the typed password, not the typed text.
		assertEquals(MD5.makeMD5("123456"), new XNBDUtil(context).getBangDing(MODULE, "url").getPassword());

		Intent toDevices = nextStarted(bind);
		ChuanGanActivity devices = follow(ChuanGanActivity.class, toDevices);
		ListView list = devices.findViewById(R.id.listView_all);
		// The device list arrives asynchronously, so the test polls until the server's three
		// devices for zhnc01 are in the adapter.
		waitUntil("devices", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("养殖户：zhnc01", ShenghuoTest.text(row, R.id.textview_username));
		// Clicking position 0 starts WuLianDetailActivity, and every one of the listed fields must
		// appear in its shown text.
		list.performItemClick(row, 0, 0);
		String detail = shown(follow(WuLianDetailActivity.class, nextStarted(devices)).getWindow().getDecorView());
		for (String s : new String[] { "一号大棚", "编号：101", "面积：肥西", "水深：20cm", "养殖种类：番茄", "手机号：13700000001" })
			assertTrue(detail, detail.contains(s));

		// bound accounts are offered in the drop-down, each filling its own password
		ChuanGanActivity other = follow(ChuanGanActivity.class, new Intent(context, ChuanGanActivity.class).putExtra("name", "二号模块"));
		BangDingActivity second = follow(BangDingActivity.class, nextStarted(other));
		login(second, "zhnc02", "654321");
		waitUntil("second bound", () -> second.isFinishing());
		BangDingActivity again = follow(BangDingActivity.class, new Intent(context, BangDingActivity.class));
		AutoCompleteTextView account = again.findViewById(R.id.cardNumAuto);
		// After one typed letter, the drop-down adapter must hold exactly the two bound account
		// names.
		account.setText("z");
		Set<String> offered = new HashSet<String>();
		for (int i = 0; i < account.getAdapter().getCount(); i++)
			offered.add((String) account.getAdapter().getItem(i));
		assertEquals(new HashSet<String>(Arrays.asList("zhnc01", "zhnc02")), offered);
		// Choosing zhnc02 fills the password field with 654321, the password typed when that
		// account was bound.
		account.setText("zhnc02");
		assertEquals("654321", ((EditText) again.findViewById(R.id.edit_password)).getText().toString());
	}

	@Test
	public void noNetworkOrAnUnreachableServerBindsNothing() {
		// The url extra aims the login at a local port where nothing answers, so the request fails
		// even though the network is reported up.
		Intent in = new Intent(context, BangDingActivity.class).putExtra("name", MODULE)
				.putExtra("activity", ChuanGanActivity.class.getName())
				.putExtra("url", "http://127.0.0.1:9/wuxi/interface.php?ac=login_ceshi&");
		BangDingActivity bind = follow(BangDingActivity.class, in);
		login(bind, "zhnc01", "123456");
		waitUntil("refusal", () -> "请检查您的网络是否连接".equals(latestToast()));
		// After the failed request there is no next screen and no binding row.
		assertNull(nextStarted(bind));
		assertNull(new XNBDUtil(context).getBangDing(MODULE, "url"));
		// With no active network the screen refuses before any request is made. The toast is reset
		// first so the assertion sees a new toast, and it is checked without waiting.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ShadowToast.reset();
		login(bind, "zhnc01", "123456");
		assertEquals("请检查您的网络是否连接", latestToast());
	}

	@Test
	public void aBoundModuleWhoseDevicesCannotBeFetchedEndsTheWait() {
		// A binding is inserted directly so the device screen skips the binding step and goes
		// straight to fetching devices.
		new XNBDUtil(context).insertBangDing(MODULE, "t", "p", "zhnc01", MD5.makeMD5("123456"));
		String host = System.getProperty("wuxi.host");
		// wuxi.host is pointed at an address where nothing answers, and the old value is put back
		// in finally.
		System.setProperty("wuxi.host", "http://127.0.0.1:9");
		try {
			ChuanGanActivity devices = follow(ChuanGanActivity.class, new Intent(context, ChuanGanActivity.class).putExtra("name", MODULE));
			// The wait ends once the progress dialog is no longer showing. The list is then left
			// without an adapter because no devices came back.
			waitUntil("wait ended", () -> !ShadowDialog.getLatestDialog().isShowing());
			assertNull(((ListView) devices.findViewById(R.id.listView_all)).getAdapter());
		} finally {
			System.setProperty("wuxi.host", host);
		}
	}
}
