/*
 * A custom view that draws count dots in a centred row; setCount resizes it and setSeletion moves
 * the highlight. The 3 dp radius and 8 dp gap are turned into pixels once from the display
 * density, and onMeasure and onDraw use the same width formula so the row fits its measured size.
 */
package com.gallavik.ynt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots for XML, one per picture; the selected one is drawn white.
 */
public class FlowIndicator extends View {

	private int count;
	private int selection;
	private final float radius;
	private final float space;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FlowIndicator(Context context) {
		this(context, null);
	}

	public FlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// At density 2.0 the radius is 6 px and the gap 16 px.
		float d = context.getResources().getDisplayMetrics().density;
		radius = 3 * d;
		space = 8 * d;
	}

	public void setCount(int count) {
		this.count = count;
		// A new count at or below the current selection resets the highlight to the first dot:
		// selection 4 with a new count of 3 becomes 0.
		if (selection >= count) {
			selection = 0;
		}
		// requestLayout is needed because the measured width depends on count; invalidate redraws
		// the dots.
		requestLayout();
		invalidate();
	}

	/** Marks the dot at index as the current one. */
	public void setSeletion(int index) {
		// An index outside 0 to count−1 is ignored and the old highlight stays; with count 0 every
		// call is ignored.
		if (index >= 0 && index < count) {
			selection = index;
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is count diameters plus count−1 gaps: 5 dots at density 2 give 5×12 + 4×16 = 124
		// px, plus padding; resolveSize lets an exact or at-most size from the parent override it.
		int w = (int) (count * 2 * radius + Math.max(0, count - 1) * space) + getPaddingLeft() + getPaddingRight();
		int h = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float total = count * 2 * radius + Math.max(0, count - 1) * space;
		// Starts at the centre of the first dot so the row is centred over the full view width,
		// with padding included in that width.
		float x = (getWidth() - total) / 2 + radius;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == selection ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(x, y, radius, paint);
			// Each step moves one diameter plus one gap, which matches the width formula above.
			x += 2 * radius + space;
		}
	}
}
