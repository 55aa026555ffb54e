/*
 * Hosts SortModel2Fragment in screens_fragment under the title from the extras. It turns the int
 * extras url and id into the string arguments lid and tid, and a missing extra becomes "0".
 */
package com.gallavik.ynt;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.gallavik.ynt.fragment.SortModel2Fragment;

/**
 * News channel (HomeFragment2 button1): hosts SortModel2Fragment. Extras url (int, the column id)
 * and id (int, the channel id) become the fragment's lid and tid; title is passed on.
 */
public class TabTopicActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("title");
		ScreenKit.setUp(this, R.layout.screens_fragment, title == null ? "" : title);
		// The fragment is added only on first creation. After recreation the fragment manager
		// restores it, and adding again would stack a second copy.
		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			args.putString("lid", String.valueOf(getIntent().getIntExtra("url", 0)));
			args.putString("tid", String.valueOf(getIntent().getIntExtra("id", 0)));
			if (title != null) {
				args.putString("title", title);
			}
			SortModel2Fragment fragment = new SortModel2Fragment();
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.scr_fragment, fragment).commit();
		}
	}
}
