/*
 * Lists supply and demand posts page by page. onCreate puts the adapter over the posts list and
 * loads from 0; load fetches pageUrl through MyTask and appends the parsed page. A loading flag
 * blocks a second request until the callback clears it. The shared Constans.moreFlag decides
 * whether a footer tap fetches more: an empty later page clears it and onPause sets it again.
 * Tapping a post hands its fields to NJLDetails.
 */
package com.gallavik.ynt.gongqiu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.gallavik.ynt.NJLDetails;
import com.gallavik.ynt.R;
import com.gallavik.ynt.ScreenKit;
import com.gallavik.ynt.adapter.GongYingAndQiuGouAdapter;
import com.gallavik.ynt.asytask.MyTask;
import com.gallavik.ynt.entity.NewsInfo;
import com.gallavik.ynt.utils.JsonPaser;
import com.gallavik.ynt.widget.Constans;

import java.util.ArrayList;
import java.util.List;

/**
 * Supply and demand posts (HomeFragment2 button5), pages of PAGE; the adapter's footer row
 * (id -2) loads the next page; a post opens NJLDetails.
 */
public class GongQiuActivity extends Activity {
	static final int PAGE = 20;
	private final List<NewsInfo> posts = new ArrayList<NewsInfo>();
	private GongYingAndQiuGouAdapter adapter;
	private ListView list;
	private boolean loading;

	/**
	 * Example: start 20 gives start=20&end=40, so each request covers PAGE items starting at the
	 * current count.
	 */
	static String pageUrl(int start) {
		return Constans.ROOT_URL + "index.php/category_interface/getArticleList?lid=gongqiu&tid=0&start="
				+ start + "&end=" + (start + PAGE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenKit.setUp(this, R.layout.screens_list, getString(R.string.screens_title_gongqiu));
		list = (ListView) findViewById(R.id.scr_list);
		adapter = new GongYingAndQiuGouAdapter(this, posts, list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer sits after the last post, so any position at or beyond posts.size()
				// is a footer tap; it loads from posts.size(), the next unread offset.
				if (position >= posts.size()) { // footer row
					if (Constans.moreFlag) {
						load(posts.size());
					}
					return;
				}
				NewsInfo n = posts.get(position);
				Intent intent = new Intent(GongQiuActivity.this, NJLDetails.class);
				intent.putExtra("vid", n.getVid());
				intent.putExtra("webviewpath", n.getSrcurl());
				intent.putExtra("title", n.getTitle());
				intent.putExtra("digest", n.getDigest());
				intent.putExtra("imgUrl", n.getImgsrc());
				startActivity(intent);
			}
		});
		load(0);
	}

	private void load(final int start) {
		// Prevents overlapping requests from appending the same page twice.
		if (loading) {
			return;
		}
		loading = true;
		ScreenKit.loading(this, true);
		new MyTask(this, new MyTask.BackUI() {
			@Override
			public void back(String result) {
				// Cleared first so that a failed or empty answer still lets the next footer tap
				// send a request.
				loading = false;
				ScreenKit.loading(GongQiuActivity.this, false);
				List<NewsInfo> page = result == null ? null : JsonPaser.getNewsListItem(result);
				if (page == null || page.isEmpty()) {
					// An empty first page only shows the empty view; only later pages report that
					// there is nothing more.
					if (start > 0) {
						// No further page: the footer turns into the hidden one.
						Constans.moreFlag = false;
						Toast.makeText(GongQiuActivity.this, R.string.screens_no_more, Toast.LENGTH_SHORT).show();
					}
				} else {
					posts.addAll(page);
				}
				// Recomputed after every load, so the empty view follows whether any post has been
				// added yet.
				ScreenKit.empty(GongQiuActivity.this, posts.isEmpty());
				adapter.notifyDataSetChanged();
			}
		}).execute(pageUrl(start));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// As TabNewsTopActivity: leaving the screen re-enables loading more.
		Constans.moreFlag = true;
	}
}
