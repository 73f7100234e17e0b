package com.eldefen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical container around one scrolling view: pulled down while that view shows its top, it asks
 * its header listener to reload; pulled up while it shows its end, it asks its footer listener for
 * more, which stops at its own total.
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private OnHeaderRefreshListener mHeaderListener;
	private OnFooterRefreshListener mFooterListener;
	private boolean mRefreshing;
	private float mDownY;
	/** 1 while pulling down, -1 while pulling up, 0 otherwise. */
	private int mPull;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mHeaderListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mFooterListener = listener;
	}

	/**
	 * Header and footer share one flag, so either call ends the block on new pulls.
	 */
	public void onHeaderRefreshComplete() {
		mRefreshing = false;
	}

	public void onFooterRefreshComplete() {
		mRefreshing = false;
	}

	/**
	 * true: there is nothing more to load. Pulling up still asks the footer listener: a reload from
	 * page 1 (a new sort or filter) may have more again, and the listener knows its total.
	 */
	public void setFooterRefreshComplete(boolean complete) {
	}

	private View content() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// On down, the start is recorded and nothing is intercepted yet, so the child still gets
		// the touch.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = event.getY();
			mPull = 0;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && content() != null && !mRefreshing) {
			float dy = event.getY() - mDownY;
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			// canScrollVertically(-1) false means the child shows its top. A pull must pass the
			// slop, and it needs a listener for its direction.
			if (dy > slop && !content().canScrollVertically(-1) && mHeaderListener != null) {
				mPull = 1;
			} else if (dy < -slop && !content().canScrollVertically(1) && mFooterListener != null) {
				mPull = -1;
			}
		}
		// Returning true takes the rest of the gesture from the child. mPull keeps its direction
		// until the release.
		return mPull != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && mPull != 0) {
			// The release must be over a sixth of this view's height from the down: 100 px for a
			// view 600 px tall. A shorter pull calls nothing.
			boolean far = Math.abs(event.getY() - mDownY) > getHeight() / 6f;
			if (far && mPull > 0) {
				// This stays true until the listener calls its complete method, which blocks new
				// pulls.
				mRefreshing = true;
				mHeaderListener.onHeaderRefresh(this);
			} else if (far) {
				mRefreshing = true;
				mFooterListener.onFooterRefresh(this);
			}
			// The reset lets the next gesture start fresh.
			mPull = 0;
		}
		return mPull != 0 || super.onTouchEvent(event);
	}
}
