/*
 * Robolectric unit tests of the shared parsing and naming helpers: JsonPaser's bean mapping,
 * HttpCallBack's envelope unwrapping, the news-list parser, chat user names, the MD5 helper, head
 * image addresses and timestamp parsing. Each test feeds literal inputs and checks exact outputs,
 * which fixes the text formats the network code depends on.
 */
package com.gallavik.nxtapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.gallavik.chat.model.Contracts;
import com.gallavik.chat.service.XmppService;
import com.gallavik.nxtapp.common.MD5;
import com.gallavik.nxtapp.http.HttpCallBack;
import com.gallavik.nxtapp.json.JsonPaser;
import com.gallavik.nxtapp.setting.GetHost;
import com.gallavik.ynt.entity.NewsInfo;
import com.gallavik.ynt.entity.NewsRoot;
import com.gallavik.ynt.gongqiu.util.Constans;
import com.gallavik.ynt.utils.TimeTools;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parsing and naming rules every job's data passes through. */
@RunWith(RobolectricTestRunner.class)
public class ParsingRulesTest {

	@Test
	public void beansTakeKeysCaseInsensitivelyAndKeepNestedJsonAsText() throws Exception {
		// The key "Srcurl" with a capital letter still fills srcurl, and the numbers 12 and 7 come
		// back as the texts "12" and "7"; the news array is kept as raw JSON text for a second
		// parse.
		NewsRoot root = JsonPaser.getObjectDatas(NewsRoot.class,
				"{\"recnums\":12,\"news\":[{\"title\":\"a\",\"Srcurl\":\"http://x/1\",\"vid\":7}]}");
		assertEquals("12", root.getRecnums());
		List<NewsInfo> news = JsonPaser.getArrayDatas(NewsInfo.class, root.getNews());
		// Checks that the stored news text is still a valid one-element array.
		assertEquals(1, new JSONArray(root.getNews()).length());
		assertEquals("http://x/1", news.get(0).getSrcurl());
		assertEquals("7", news.get(0).getVid());
		// Truncated JSON, blank text and an object where an array is expected all give null
		// instead of an exception.
		assertNull(JsonPaser.getObjectDatas(Contracts.class, "{\"uname\":"));
		assertNull(JsonPaser.getObjectDatas(Contracts.class, " "));
		assertNull(JsonPaser.getArrayDatas(Contracts.class, "{\"uname\":\"a\"}"));
	}

	@Test
	public void envelopeGivesItsPayloadOrNull() {
		// The content field comes back re-serialised as text, whether it is an object or an array;
		// a missing content field, non-JSON text and null all give null.
		assertEquals("{\"uploadToken\":\"t\"}", HttpCallBack.getContent("{\"content\":{\"uploadToken\":\"t\"}}"));
		assertEquals("[1]", HttpCallBack.getContent("{\"content\":[1]}"));
		assertNull(HttpCallBack.getContent("{\"msg\":\"x\"}"));
		assertNull(HttpCallBack.getContent("<html>"));
		assertNull(HttpCallBack.getContent(null));
	}

	@Test
	public void newsPagesParseFromTheCutTextAndAnEmptyPageIsNoMore() {
		// SortModel2Fragment hands over the text after the last "news":, closing brace included
		List<NewsInfo> page = com.gallavik.ynt.utils.JsonPaser.getNewsListItem("[{\"title\":\"a\"},{\"title\":\"b\"}]}");
		// The closing brace left after the array is tolerated, and the second row's title shows
		// that both rows were parsed in order.
		assertEquals("b", page.get(1).getTitle());
		// An empty news array gives null rather than an empty list, while getCommenList(null)
		// gives an empty list.
		assertNull(com.gallavik.ynt.utils.JsonPaser.getNewsListItem("{\"recnums\":\"0\",\"news\":[]}"));
		assertEquals(0, com.gallavik.ynt.utils.JsonPaser.getCommenList(null).size());
	}

	@Test
	public void namesAddressesAndDigests() {
		// The part before '@' is the user name; text without '@', non-ASCII included, comes back
		// unchanged.
		assertEquals("demo", XmppService.getUsername("demo@im.example/Smack"));
		assertEquals("示范农户", XmppService.getUsername("示范农户"));
		// Lowercase hex digest of "123456", the demo password that the other tests sign in with.
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.makeMD5("123456"));
		// A full URL passes through unchanged, a relative path gets the host plus "/upload/" in
		// front, and null gives an empty text.
		assertEquals("http://a/b.png", Constans.getHeadUri("http://a/b.png"));
		assertEquals(GetHost.getHost() + "/upload/head/demo.png", Constans.getHeadUri("head/demo.png"));
		assertEquals("", Constans.getHeadUri(null));
		assertEquals(0, TimeTools.getTimestamp(null));
		// A text without seconds and the same text ending in ":00" must give the same instant.
		assertEquals(TimeTools.getTimestamp("2026-01-02 03:04"), TimeTools.getTimestamp("2026-01-02 03:04:00"));
	}
}
