/*
 * A Gallery subclass that turns each fling into a single left or right key step, so one swipe
 * moves exactly one item instead of scrolling by the fling's speed.
 */
package com.gallavik.ynt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Picture gallery for XML that moves one picture per fling.
 */
@SuppressWarnings("deprecation")
public class DetialGallery extends Gallery {

	public DetialGallery(Context context) {
		super(context);
	}

	public DetialGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetialGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A positive velocityX, a finger moving right, steps to the previous item with DPAD_LEFT;
		// zero or negative steps to the next one.
		int key = velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(key, null);
		// The super implementation is never called, so Gallery's own scrolling by velocity does
		// not run.
		return true;
	}
}
