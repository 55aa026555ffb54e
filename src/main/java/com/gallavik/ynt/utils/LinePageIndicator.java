/*
 * Draws one horizontal line per ViewPager page, centred in the view, with the current page in
 * solid white and the others in translucent white. setViewPager makes this view the pager's page
 * listener and copies the pager's current item. Page events update current and redraw the view,
 * then go on to any listener set through setOnPageChangeListener, because the pager holds only
 * this one. All sizes are scaled by screen density once, in the constructor.
 */
package com.gallavik.ynt.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page indicator for XML: one short line per page of a ViewPager, the current one highlighted.
 */
public class LinePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int current;
	private final float lineWidth;
	private final float gap;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LinePageIndicator(Context context) {
		this(context, null);
	}

	public LinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float d = context.getResources().getDisplayMetrics().density;
		lineWidth = 12 * d;
		gap = 4 * d;
		paint.setStrokeWidth(3 * d);
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		// This replaces any listener already on the pager, so callers must register their own
		// through setOnPageChangeListener instead.
		pager.setOnPageChangeListener(this);
		current = pager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener l) {
		listener = l;
	}

	private int pageCount() {
		// Zero when no pager or adapter is set, so measuring and drawing give an empty indicator.
		return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int n = pageCount();
		// Example at density 2: 3 pages give 3*24 + 2*8 = 88 pixels, plus padding.
		int w = (int) (n * lineWidth + Math.max(0, n - 1) * gap) + getPaddingLeft() + getPaddingRight();
		// The height is only the stroke width, 6 pixels at density 2, plus padding.
		int h = (int) paint.getStrokeWidth() + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int n = pageCount();
		// Centres the row of lines; if the view is narrower than the row, x goes negative and both
		// ends are cut off.
		float x = (getWidth() - (n * lineWidth + Math.max(0, n - 1) * gap)) / 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < n; i++) {
			paint.setColor(i == current ? Color.WHITE : 0x88FFFFFF);
			canvas.drawLine(x, y, x + lineWidth, y, paint);
			x += lineWidth + gap;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Only a page selection redraws; scroll progress does not move the highlight.
		current = position;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
