/*
 * Wraps the list's adapter so every row is a Row: the adapter's view at full list width, with a
 * strip of menu buttons just past its right edge. A sideways drag scrolls the touched row left
 * over the strip, and a release snaps it fully open or shut. Both touch entry points share one
 * tracker, whose state is set on a press and kept in fields until release. Each row builds its
 * buttons once, from the menu creator set at that time, and a button tap closes the row and
 * reports the row's current position.
 */
package com.eldefen.widget.swipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows, swiped to the left, reveal the menu its SwipeMenuCreator makes; tapping a
 * menu button tells the OnMenuItemClickListener the row, the menu and the button's index.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mMenuItemClickListener;
	private float mDownX, mDownY;
	private Row mTouchRow;
	/**
	 * The row's scroll at the press, so a drag on an open menu continues from there rather than
	 * from 0.
	 */
	private int mStartScroll;
	private boolean mSwiping;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		mMenuCreator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		// A null adapter is passed through as null; otherwise the wrapper forwards counts, items
		// and ids, and its observer relays the wrapped adapter's changes and invalidations so the
		// list refreshes.
		super.setAdapter(adapter == null ? null : new BaseAdapter() {
			{
				adapter.registerDataSetObserver(new DataSetObserver() {
					@Override
					public void onChanged() {
						notifyDataSetChanged();
					}

					@Override
					public void onInvalidated() {
						notifyDataSetInvalidated();
					}
				});
			}

			@Override
			public int getCount() {
				return adapter.getCount();
			}

			@Override
			public Object getItem(int position) {
				return adapter.getItem(position);
			}

			@Override
			public long getItemId(int position) {
				return adapter.getItemId(position);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled Row keeps its menu; its content is offered to the wrapped adapter as
				// convertView, and bind replaces it only if a different view comes back.
				Row row = convertView instanceof Row ? (Row) convertView : new Row(getContext());
				row.bind(adapter.getView(position, row.content, row), position);
				return row;
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Once a drag becomes a swipe the tracker returns true, so interception takes the rest of
		// the gesture and the list's own handling is skipped; until then the list scrolls and
		// clicks as usual.
		return track(event) || super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return track(event) || super.onTouchEvent(event);
	}

	/** A sideways drag moves the touched row over its menu; on release the menu opens or closes. */
	private boolean track(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			mSwiping = false;
			// Off any row, pointToPosition gives INVALID_POSITION, the index turns negative,
			// getChildAt returns null and the press starts no swipe.
			View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
			mTouchRow = child instanceof Row ? (Row) child : null;
			mStartScroll = mTouchRow == null ? 0 : mTouchRow.getScrollX();
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - mDownX;
			// A swipe starts only when the sideways distance passes the touch slop and exceeds the
			// vertical one, so mostly vertical drags stay list scrolls.
			if (mTouchRow != null && !mSwiping && Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& Math.abs(dx) > Math.abs(event.getY() - mDownY)) {
				mSwiping = true;
			}
			if (mSwiping) {
				// Moving left makes dx negative and the scroll grow: from 0 with dx -60 and a 120
				// px menu the row scrolls to 60; the clamp keeps it between 0 and the menu width.
				mTouchRow.scrollTo((int) Math.max(0, Math.min(mTouchRow.menuWidth(), mStartScroll - dx)), 0);
			}
			return mSwiping;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mSwiping) {
				mSwiping = false;
				// Opens only past half: scroll 70 of 120 gives 140 > 120 and opens to 120; scroll
				// 60 gives 120, not greater, so it closes.
				mTouchRow.scrollTo(mTouchRow.getScrollX() * 2 > mTouchRow.menuWidth() ? mTouchRow.menuWidth() : 0, 0);
				return true;
			}
			return false;
		default:
			return mSwiping;
		}
	}

	/** A row: the adapter's view as wide as the list, its menu laid out to the right of it. */
	private class Row extends ViewGroup {
		View content;
		private final SwipeMenu menu = new SwipeMenu();
		private final ViewGroup menuView;
		private int position;

		Row(Context context) {
			super(context);
			menuView = new android.widget.LinearLayout(context);
			// The creator is asked once per Row, at construction; with none set the row gets no
			// buttons.
			if (mMenuCreator != null) {
				mMenuCreator.create(menu);
			}
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				final int index = i;
				SwipeMenuItem item = menu.getMenuItems().get(i);
				ImageView button = new ImageView(context);
				button.setBackground(item.background);
				button.setImageResource(item.icon);
				button.setScaleType(ImageView.ScaleType.CENTER);
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Closes this row before reporting; position is read at tap time, so it is
						// the one from the latest bind. The listener's return value is not used.
						scrollTo(0, 0);
						if (mMenuItemClickListener != null) {
							mMenuItemClickListener.onMenuItemClick(position, menu, index);
						}
					}
				});
				menuView.addView(button, new android.widget.LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
			}
			addView(menuView);
		}

		void bind(View view, int position) {
			this.position = position;
			// A reused row starts closed, whatever scroll it was recycled with.
			scrollTo(0, 0);
			if (view != content) {
				if (content != null) {
					removeView(content);
				}
				content = view;
				addView(view, 0);
			}
		}

		int menuWidth() {
			return menuView.getMeasuredWidth();
		}

		@Override
		protected void onMeasure(int widthSpec, int heightSpec) {
			int width = MeasureSpec.getSize(widthSpec);
			// Content takes the list's width and its own natural height; the strip then gets
			// exactly that height and the width its buttons add up to.
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int height = content.getMeasuredHeight();
			menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			content.layout(0, 0, r - l, b - t);
			// The strip starts at the row's right edge, off screen until the row is scrolled.
			menuView.layout(r - l, 0, r - l + menuView.getMeasuredWidth(), b - t);
		}
	}
}
