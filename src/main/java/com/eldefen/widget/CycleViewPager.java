/*
 * Registers one internal page-change listener of its own and forwards every event to the listener
 * given through setOnPageChangeListener. When scrolling stops, it first jumps from an end copy to
 * the real page. With count pages, 1 to count-2 are real, page 0 copies count-2 and page count-1
 * copies page 1.
 */
package com.eldefen.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * An endless ViewPager for ImagePagerAdapter's pages: it starts on page 1 and, when the copy at
 * either end settles, moves to the real page it copies. A tap (a touch that hardly moves) is reported.
 */
public class CycleViewPager extends ViewPager {

	public interface OnSingleTouchListener {
		void onSingleTouch();
	}

	private OnSingleTouchListener mSingleTouchListener;
	private OnPageChangeListener mPageListener;
	private float mDownX, mDownY;

	public CycleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// super is called directly because this class's override only stores a listener; this
		// anonymous one is the only listener ViewPager itself holds.
		super.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float offset, int pixels) {
				if (mPageListener != null) {
					mPageListener.onPageScrolled(position, offset, pixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				if (mPageListener != null) {
					mPageListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// With 5 pages (real 1–3), settling on 0 jumps to 3 and settling on 4 jumps to 1;
				// with two pages or fewer nothing wraps.
				int count = getAdapter() == null ? 0 : getAdapter().getCount();
				if (state == SCROLL_STATE_IDLE && count > 2) {
					if (getCurrentItem() == 0) {
						// Without smooth scrolling the jump is instant, so the copy is swapped for
						// its identical real page unseen.
						setCurrentItem(count - 2, false);
					} else if (getCurrentItem() == count - 1) {
						setCurrentItem(1, false);
					}
				}
				// Forwarded after the jump, so the outer listener has already had onPageSelected
				// with the real position when it sees the idle state.
				if (mPageListener != null) {
					mPageListener.onPageScrollStateChanged(state);
				}
			}
		});
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		// Stored rather than registered, so the wrap step always runs before the outer listener
		// hears of a state change.
		mPageListener = listener;
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter != null && adapter.getCount() > 2) {
			// Starts on the first real page rather than the copy at 0; with two pages or fewer the
			// adapter's pages are used as they are.
			setCurrentItem(1, false);
		}
	}

	public void setOnSingleTouchListener(OnSingleTouchListener listener) {
		mSingleTouchListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = event.getX();
			mDownY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP && mSingleTouchListener != null
				&& getAdapter() != null && getAdapter().getCount() > 2) {
			// Taps are checked only for adapters with more than two pages; a down and up both less
			// than this slop apart on each axis count as a tap.
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - mDownX) < slop && Math.abs(event.getY() - mDownY) < slop) {
				mSingleTouchListener.onSingleTouch();
			}
		}
		// Every event still reaches ViewPager, so a reported tap does not stop paging.
		return super.dispatchTouchEvent(event);
	}
}
