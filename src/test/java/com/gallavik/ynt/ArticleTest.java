/*
 * Robolectric tests of the article screen NJLDetails against the local servers. They cover loading
 * the page, posting and listing a comment, toggling a favourite, the four share buttons and a tel:
 * link. They also check that a page server that never answers does not block the screen, and that
 * an empty comment or an inactive user is refused.
 */
package com.gallavik.ynt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.gallavik.nxtapp.setting.GetHost;
import com.gallavik.ynt.database.SCDButil;
import com.gallavik.ynt.entity.ShouCang;
import com.gallavik.ynt.gongqiu.ZhuanfaActivity;
import com.gallavik.ynt.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** An article: its page, comments, favourite, sharing and phone links. */
public class ArticleTest extends AppTest {
	/**
	 * The server path of article 16101; the web view is expected to load the host followed by this
	 * path.
	 */
	private static final String PAGE = "/meilisannong/server/index.php/category_interface/getDetail_1?articleid=16101";

	/** Opens article 16101 as a list row does, for a user of that status. */
	private NJLDetails open(String status) {
		// Writes the profile keys the screen reads before it is built; status is the only value
		// that changes between tests.
		String[][] profile = { { "uid", "1" }, { "name", "demo" }, { "tokens", "t1" }, { "status", status } };
		for (String[] kv : profile) {
			prefs().saveToSp(kv[0], kv[1]);
		}
		return follow(NJLDetails.class, new Intent(context, NJLDetails.class).putExtra("vid", "16101")
				.putExtra("webviewpath", GetHost.getHost() + PAGE).putExtra("title", "专栏").putExtra("flag", "visible")
				.putExtra("imgUrl", GetHost.getHost() + "/images/news/16101.jpg"));
	}

	private static void share(NJLDetails d, int button) {
		// Opens the share popup, then clicks the given button inside the most recent popup window.
		d.findViewById(R.id.iv_share).performClick();
		shadowOf(d.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
	}

	private static List<ShouCang> favourites(NJLDetails d) {
		return new SCDButil(d).getShouCang(null, null);
	}

	@Test
	public void commentFavouriteShareAndCall() throws Exception {
		NJLDetails d = open("1");
		WebView web = d.findViewById(R.id.WebView01);
		assertEquals(GetHost.getHost() + PAGE, shadowOf(web).getLastLoadedUrl());

		// nanoTime makes the comment unique, so the list check cannot match a comment left by an
		// earlier run.
		String text = "说得好" + System.nanoTime();
		shadowOf(d).setCurrentFocus(d.findViewById(R.id.et_pinglun)); // the user taps the comment box
		((EditText) d.findViewById(R.id.et_pinglun)).setText(text);
		// Sending starts the comment list at once; the result of the post arrives later as a
		// toast.
		d.findViewById(R.id.tv_send).performClick();
		Intent comments = nextStarted(d);
		waitUntil("comment posted", () -> "评论成功".equals(latestToast()));
		ZhuanfaActivity list = follow(ZhuanfaActivity.class, comments);
		// The new comment must be listed first, its text line followed by the author's name.
		waitUntil("comment listed", () -> shown(list.findViewById(R.id.scr_list)).startsWith(text + "\ndemo"));

		d.findViewById(R.id.iv_collection).performClick();
		waitUntil("favourite", () -> favourites(d).size() == 1);
		d.findViewById(R.id.iv_collection).performClick();
		// A fixed wait instead of waitUntil, because the check is that nothing changes: a second
		// click still leaves one favourite.
		Thread.sleep(1000);
		assertEquals(1, favourites(d).size());
		// The stored title comes from the article data, not from the "专栏" title extra.
		assertEquals("水稻高产栽培要点", favourites(d).get(0).getTitle());

		int[] buttons = { R.id.share_wx, R.id.share_wxpy };
		int[] scenes = { SendMessageToWX.Req.WXSceneTimeline, SendMessageToWX.Req.WXSceneSession }; // 朋友圈, 微信好友
		for (int i = 0; i < 2; i++) {
			share(d, buttons[i]);
			// lastSent() gives the request the share button just sent, and its scene tells the two
			// WeChat targets apart.
			assertEquals(scenes[i], ((SendMessageToWX.Req) WXAPIFactory.lastSent()).scene);
			assertEquals("水稻高产栽培要点", ((SendMessageToWX.Req) WXAPIFactory.lastSent()).message.title);
			// The WeChat callback screen finishes itself and shows the success text as a toast.
			assertTrue(follow(WXEntryActivity.class, nextStarted(d)).isFinishing());
			assertEquals(d.getString(R.string.errcode_success), latestToast());
		}
		share(d, R.id.share_dx);
		// The SMS share uses the MMS/SMS type, and its body is the title in 【】, then "#", then a
		// link containing the article id.
		Intent sms = nextStarted(d);
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").matches("【水稻高产栽培要点】#http.*16101.*"));
		share(d, R.id.share_wb);
		// With no Weibo client installed, the share only shows this toast.
		assertEquals("微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本。", latestToast());

		// Calls the page's link handling directly; a tel: link with one number produces the
		// single-number confirm dialog of WebViewWork.callphone.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:12316");
		assertEquals("是否拨打电话:12316", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void aPageServerThatDoesNotAnswerHoldsNeitherTheScreenNorTheSharePopup() throws Exception {
		// Port 0 picks a free port, and the backlog accepts connections that never get a reply.
		ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")); // connects, never answers
		try {
			long start = System.currentTimeMillis();
			NJLDetails d = follow(NJLDetails.class, new Intent(context, NJLDetails.class).putExtra("vid", "16101")
					.putExtra("webviewpath", "http://127.0.0.1:" + silent.getLocalPort() + PAGE));
			shadowOf(d).setCurrentFocus(d.findViewById(R.id.et_pinglun));
			d.findViewById(R.id.iv_share).performClick();
			assertTrue(shadowOf(d.getApplication()).getLatestPopupWindow().isShowing());
			assertTrue(System.currentTimeMillis() - start < 10000); // each page fetch may wait 15 s
		} finally {
			// Closing frees the port and makes any pending fetch end with an error.
			silent.close();
		}
	}

	@Test
	public void anEmptyCommentIsRefusedAndAnInactiveUserIsSentToActivate() {
		NJLDetails d = open("1");
		d.findViewById(R.id.tv_send).performClick();
		assertEquals("评论不能为空!", latestToast());
		// No screen is started for an empty comment.
		assertNull(nextStarted(d));

		NJLDetails inactive = open("0");
		((EditText) inactive.findViewById(R.id.et_pinglun)).setText("未激活的评论");
		inactive.findViewById(R.id.tv_send).performClick();
		// For status "0" the comment is not posted; the screen starts activation with jihuo set to
		// "xinwen".
		Intent activate = nextStarted(inactive);
		assertEquals(JiHuoActivity.class.getName(), activate.getComponent().getClassName());
		assertEquals("xinwen", activate.getStringExtra("jihuo"));
	}
}
