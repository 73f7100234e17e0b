package com.eldefen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** The store tab's scrolling page (banner, filter tabs and the store grid) inside its PullToRefreshView. */
public class StickyScrollView extends ScrollView {
	/**
	 * This behaves as a plain ScrollView; only the constructor is defined.
	 */
	public StickyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
