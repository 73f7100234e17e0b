/*
 * Splits its height into equal cells, one per entry of the static letters array, which all
 * SideBars share. Each letter is drawn centred in its cell, and a touch's y is mapped to a cell
 * index. choose holds that index, or -1 for none; it draws the touched letter red, and a new value
 * triggers the listener and the preview.
 */
package com.eldefen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/** An A–Z index bar: touching a letter reports it and shows it big in the given TextView. */
public class SideBar extends View {
	/** The letters shown; callers replace them with the initials their list has. */
	public static String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
			"R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private OnTouchingLetterChangedListener listener;
	private TextView mTextDialog;
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		// 12sp converted to pixels with scaledDensity, so the letters follow the user's font-size
		// setting.
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener l) {
		listener = l;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With height 540 and 27 letters each cell is 20 px; the baseline at three quarters of the
		// cell, 15 px down, keeps the glyph inside it.
		float cell = (float) getHeight() / letters.length;
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? Color.RED : Color.DKGRAY);
			canvas.drawText(letters[i], getWidth() / 2f, cell * i + cell * 0.75f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Same mapping as drawing: y 105 on a 540-high bar gives 105 / 540 × 27 = 5.25, truncated
		// to cell 5, the letter F.
		int c = (int) (event.getY() / getHeight() * letters.length);
		// Lifting or cancelling clears the highlight and hides the preview, whatever cell the
		// finger ended on.
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
		} else if (c != choose && c >= 0 && c < letters.length) {
			// Reached only when the finger enters a new cell within the array; moves inside one
			// cell, or beyond either end, report nothing.
			choose = c;
			if (listener != null) {
				listener.onTouchingLetterChanged(letters[c]);
			}
			if (mTextDialog != null) {
				mTextDialog.setText(letters[c]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
		}
		invalidate();
		// Claiming every event keeps the moves and the up of the gesture coming to this view.
		return true;
	}
}
