/*
 * Reaches UserDetailActivity from two starting points and checks the profile text it shows. From
 * chat, the avatar starts an intent without a component, so the test resolves it through the
 * package manager to prove the manifest maps it to UserDetailActivity. From a post's comments, the
 * commenter's details come from the user data behind the comment row.
 */
package com.gallavik.ynt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListView;

import com.gallavik.chat.activity.MyChatActivity;
import com.gallavik.chat.model.Contracts;
import com.gallavik.ynt.gongqiu.WeiBoPingLunActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** A person's details, from a chat avatar (implicit action, findinfo) and from a comment avatar (posts tab, user JSON). */
@Config(qualifiers = "h1500dp") // tall enough for every row of the lists
public class UserDetailTest extends ChatPeerTest {

	@Test
	public void chatAvatarOpensTheContactThroughTheUserDetailAction() throws Exception {
		signInDemo();
		XNBMainActivity main = Robolectric.buildActivity(XNBMainActivity.class).setup().get();
		// The contacts list only has the peer after the friend sync, so the test waits for that
		// before opening the tab.
		waitUntil("friends synced", () -> contact("farmer2") != null);
		// The incoming message gives the chat a row from the peer, whose avatar is tapped below.
		String text = farmer2Says("hi ");
		main.findViewById(R.id.shell_tab_contacts).performClick();
		waitUntil("contacts tab", () -> true);
		// The contacts list is found as the parent of one of its rows, shell_nearby_row.
		ListView contacts = (ListView) main.findViewById(R.id.shell_nearby_row).getParent();
		for (int i = 0; i < contacts.getCount(); i++) {
			Object c = contacts.getItemAtPosition(i);
			// Only Contracts items are compared, so rows of other types are skipped, and every
			// match is clicked.
			if (c instanceof Contracts && "farmer2".equals(((Contracts) c).getUname())) {
				contacts.performItemClick(null, i, i);
			}
		}
		MyChatActivity chat = follow(MyChatActivity.class, nextStarted(main));
		waitUntil("incoming message", () -> shown(chat.getWindow().getDecorView()).contains(text));
		chat.findViewById(R.id.iv_userhead).performClick();

		Intent person = nextStarted(chat);
		// A null component marks an implicit intent. resolveActivity then shows which activity the
		// manifest picks for it.
		assertNull(person.getComponent());
		ResolveInfo target = context.getPackageManager().resolveActivity(person, 0);
		assertEquals(UserDetailActivity.class.getName(), target.activityInfo.name);
		UserDetailActivity detail = follow(UserDetailActivity.class, person);
		String screen = shown(detail.getWindow().getDecorView());
		// The three profile lines must appear together, in this order, each separated by a
		// newline.
		assertTrue(screen, screen.contains("昵称：新农户\n账号：farmer2\n地区：合肥"));
	}

	@Test
	public void commentAvatarShowsTheCommenterFromTheUserJson() {
		signInDemo();
		XNBMainActivity main = Robolectric.buildActivity(XNBMainActivity.class).setup().get();
		main.findViewById(R.id.shell_tab_weibo).performClick();
		String post = "今年的小麦长势不错";
		waitUntil("posts", () -> rowWith(main.findViewById(R.id.shell_content), post) != null);
		View row = rowWith(main.findViewById(R.id.shell_content), post);
		ListView posts = (ListView) row.getParent();
		// Clicking the row at its own position opens the comments of that post.
		posts.performItemClick(row, posts.getPositionForView(row), 0);
		WeiBoPingLunActivity comments = follow(WeiBoPingLunActivity.class, nextStarted(main));
		waitUntil("comments", () -> rowWith(comments.getWindow().getDecorView(), "收割机已经预约好了") != null);
		// The avatar on a comment row opens the commenter's details.
		rowWith(comments.getWindow().getDecorView(), "收割机已经预约好了").findViewById(R.id.head_image).performClick();
		UserDetailActivity detail = follow(UserDetailActivity.class, nextStarted(comments));
		String screen = shown(detail.getWindow().getDecorView());
		assertTrue(screen, screen.contains("昵称：王强\n账号：wangqiang\n地区：合肥"));
	}
}
