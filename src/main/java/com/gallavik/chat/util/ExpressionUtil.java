/*
 * Turns emoticon codes in a text into inline images. Each regex match is reduced to a drawable
 * name and, when the app has that drawable, covered by a 20 dp square ImageSpan. Codes that do not
 * match or have no drawable stay as text.
 */
package com.gallavik.chat.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情替换：文本中与正则匹配的表情代码（如 [f000]）换成同名 drawable 的 ImageSpan。
 */
public class ExpressionUtil {

	/**
	 * An empty or null regex leaves the text as it is; a match whose name (its letters, digits and
	 * underscores) is no drawable is left as text.
	 */
	public static SpannableString getExpressionString(Context context, String text, String regex) {
		SpannableString spannable = new SpannableString(text == null ? "" : text);
		if (regex == null || regex.length() == 0 || spannable.length() == 0) {
			return spannable;
		}
		Matcher matcher = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(spannable);
		// This is 20 dp in pixels; for example, density 1.5 gives 30 px.
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		while (matcher.find()) {
			String key = matcher.group();
			if (key.length() == 0) {
				continue;
			}
			// For example, "[F000]" becomes "f000".
			String name = key.replaceAll("[^A-Za-z0-9_]", "").toLowerCase(Locale.US);
			if (name.length() == 0) {
				continue;
			}
			// getIdentifier returns 0 when no drawable has that name.
			int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
			if (resId == 0) {
				continue;
			}
			// A drawable that fails to load is skipped, and the remaining matches still get their
			// spans.
			try {
				Drawable drawable = context.getResources().getDrawable(resId);
				drawable.setBounds(0, 0, size, size);
				spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return spannable;
	}
}
