/*
 * Stand-in for Android-PullToRefresh's PullToRefreshHorizontalScrollView (not served by any
 * registry): a HorizontalScrollView, the views written inside it in a layout go into it. The
 * stand-in's pull is vertical only, so a sideways strip starts no refresh by touch.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

public class PullToRefreshHorizontalScrollView extends PullToRefreshBase<HorizontalScrollView> {

	public PullToRefreshHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected HorizontalScrollView createRefreshableView(Context context, AttributeSet attrs) {
		HorizontalScrollView view = new HorizontalScrollView(context);
		view.setHorizontalScrollBarEnabled(false);
		return view;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (child == getRefreshableView()) {
			super.addView(child, index, params);
		} else {
			getRefreshableView().addView(child, params);
		}
	}

	@Override
	protected boolean isReadyForPull() {
		return false;
	}
}
