/*
 * Measures the handle, then gives the content at most the width the handle leaves and exactly the
 * full height. Its own width is the sum of the two.
 */
package com.eldefen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

/** A SlidingDrawer as wide as its handle and content need (the platform one fills its parent). */
public class WrapSlidingDrawer extends SlidingDrawer {

	public WrapSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		View handle = getHandle();
		View content = getContent();
		measureChild(handle, widthMeasureSpec, heightMeasureSpec);
		// With 400 px offered and an 80 px handle the content may take up to 320; max(0, …) keeps
		// the size non-negative when the handle is wider.
		content.measure(MeasureSpec.makeMeasureSpec(Math.max(0, widthSize - handle.getMeasuredWidth()), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
		// The height is the offered size whatever the spec's mode, and the content was measured to
		// exactly that height.
		setMeasuredDimension(handle.getMeasuredWidth() + content.getMeasuredWidth(), heightSize);
	}
}
