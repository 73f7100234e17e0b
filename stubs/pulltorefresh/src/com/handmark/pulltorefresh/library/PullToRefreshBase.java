/*
 * Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library), which no registry
 * serves: only the members the app calls. A vertical container around one refreshable view; a
 * downward drag that starts while that view is at its top and travels far enough starts a refresh,
 * an upward one that starts while a list shows its last row asks for more (OnRefreshListener2).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private final T mRefreshableView;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private boolean mRefreshing;
	private float mDownY = -1;
	private float mUpY = -1;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view shows its top, so that a pull may begin. */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	/** For lists: called when the last row comes into view while scrolling. */
	public void setOnLastItemVisibleListener(final OnLastItemVisibleListener listener) {
		((AbsListView) mRefreshableView).setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				if (total > 0 && first + visible >= total) {
					listener.onLastItemVisible();
				}
			}
		});
	}

	/** For lists: shown in place of the list while its adapter is empty. */
	public void setEmptyView(View emptyView) {
		addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		((AdapterView<?>) mRefreshableView).setEmptyView(emptyView);
	}

	/** Whether a list shows its last row, so that a pull up may ask for more. */
	private boolean isReadyForPullUp() {
		if (!(mRefreshableView instanceof AbsListView)) {
			return false;
		}
		AbsListView list = (AbsListView) mRefreshableView;
		return list.getCount() == 0 || list.getLastVisiblePosition() >= list.getCount() - 1;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	/** Starts a refresh as a completed pull does. */
	public final void setRefreshing() {
		// Only a flag is set here; no header is shown, as it would be in the real library.
		mRefreshing = true;
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
		if (mOnRefreshListener2 != null) {
			mOnRefreshListener2.onPullDownToRefresh(this);
		}
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = isReadyForPull() ? event.getY() : -1;
			mUpY = isReadyForPullUp() ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			if (mDownY >= 0 && !mRefreshing && event.getY() - mDownY > getHeight() / 4f) {
				setRefreshing();
			} else if (mUpY >= 0 && !mRefreshing && mOnRefreshListener2 != null && mUpY - event.getY() > getHeight() / 4f) {
				mRefreshing = true;
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
			mDownY = -1;
			mUpY = -1;
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(event);
	}
}
