/*
 * Builds a confirm dialog that places a phone call. The number text is split on ASCII or
 * full-width commas, so a text with several numbers becomes a pick list, and the chosen number
 * goes into an ACTION_CALL intent.
 */
package com.gallavik.ynt.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Phone links of the web pages and lists.
 */
public class WebViewWork {
	/**
	 * A confirm dialog that calls the number; for a comma-separated list the user picks one.
	 * The caller shows it.
	 */
	public static AlertDialog.Builder callphone(final Context context, String number) {
		// Null is read as an empty text, giving one empty entry; "12316，0571-1" gives the two
		// entries "12316" and "0571-1".
		final String[] numbers = (number == null ? "" : number).split("[,，]");
		for (int i = 0; i < numbers.length; i++) numbers[i] = numbers[i].trim();
		AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle("拨打电话");
		if (numbers.length > 1) {
			b.setItems(numbers, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The tapped index picks the entry from the trimmed array, which the listener
					// can read because it is final.
					call(context, numbers[which]);
				}
			});
		} else {
			b.setMessage("是否拨打电话:" + numbers[0]);
			b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					call(context, numbers[0]);
				}
			});
		}
		return b.setNegativeButton("取消", null);
	}

	private static void call(Context context, String number) {
		// ACTION_CALL dials at once and needs the CALL_PHONE permission; without it, startActivity
		// throws a SecurityException.
		context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
	}
}
