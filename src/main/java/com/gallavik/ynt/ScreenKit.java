/*
 * Static helpers that give the simple screens one shape. setUp applies the no-title window,
 * registers the activity with SoftApplication when that is the application class, sets the layout
 * and wires the title bar. loading and empty switch the progress and no-data views of a
 * screens_list layout. row and rows build two-line list rows: callers fill a list with row() maps,
 * hand that same list to rows(), then add to it and notify the adapter.
 */
package com.gallavik.ynt;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.gallavik.ynt.utils.SoftApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared set-up of the simple screens: no title, title bar (shell_titlebar: shell_title, shell_back)
 * and the progress / empty views of layout screens_list.
 */
public final class ScreenKit {
	/**
	 * These two keys are shared by row(), which writes them, and rows(), which tells SimpleAdapter
	 * to read them into scr_row_title and scr_row_sub, so the two must keep the same pair.
	 */
	public static final String ROW_TITLE = "t";
	public static final String ROW_SUB = "s";

	private ScreenKit() {
	}

	/** Call from onCreate before anything else touches the window. */
	public static void setUp(final Activity a, int layout, String title) {
		// setUp must be the first call in onCreate because this request only works before
		// setContentView, which setUp also makes.
		a.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (a.getApplication() instanceof SoftApplication) {
			((SoftApplication) a.getApplication()).addActivity(a);
		}
		a.setContentView(layout);
		((TextView) a.findViewById(R.id.shell_title)).setText(title);
		// The back button always closes the activity that was set up, with no other handling.
		a.findViewById(R.id.shell_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				a.finish();
			}
		});
	}

	/** A tab's page: layout screens_list under the tab's title, without the back button. */
	public static View tabList(LayoutInflater inflater, ViewGroup container, int title) {
		View view = inflater.inflate(R.layout.screens_list, container, false);
		((TextView) view.findViewById(R.id.shell_title)).setText(title);
		view.findViewById(R.id.shell_back).setVisibility(View.GONE); // a tab: nothing to go back to
		return view;
	}

	/** Progress bar of screens_list. */
	public static void loading(Activity a, boolean on) {
		// This needs a layout that contains scr_progress, such as screens_list; without it
		// findViewById returns null and this line throws.
		a.findViewById(R.id.scr_progress).setVisibility(on ? View.VISIBLE : View.GONE);
	}

	/** "No data" text of screens_list. */
	public static void empty(Activity a, boolean isEmpty) {
		// Callers pass the emptiness of their own data after a load, so the no-data text stays
		// hidden while loading.
		a.findViewById(R.id.scr_empty).setVisibility(isEmpty ? View.VISIBLE : View.GONE);
	}

	public static Map<String, String> row(String title, String sub) {
		Map<String, String> m = new HashMap<String, String>();
		// Null title or sub is stored as an empty string, so every row map holds both keys with a
		// string value.
		m.put(ROW_TITLE, title == null ? "" : title);
		m.put(ROW_SUB, sub == null ? "" : sub);
		return m;
	}

	/** Two-line rows (layout screens_row) over maps made by row(). */
	public static SimpleAdapter rows(Context ctx, List<Map<String, String>> data) {
		// The from-keys and to-ids pair by position: ROW_TITLE fills scr_row_title and ROW_SUB
		// fills scr_row_sub.
		return new SimpleAdapter(ctx, data, R.layout.screens_row, new String[] { ROW_TITLE, ROW_SUB },
				new int[] { R.id.scr_row_title, R.id.scr_row_sub });
	}
}
