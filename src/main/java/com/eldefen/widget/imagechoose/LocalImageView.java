/*
 * An ImageView that hands its measured width and height to the listener set with
 * setOnMeasureListener after each measure pass, once the superclass has set them; with no listener
 * it measures as a plain ImageView.
 */
package com.eldefen.widget.imagechoose;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView for a local picture that reports the size it was measured to. */
public class LocalImageView extends ImageView {

	public interface OnMeasureListener {
		void onMeasureSize(int width, int height);
	}

	private OnMeasureListener onMeasureListener;

	public LocalImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnMeasureListener(OnMeasureListener listener) {
		onMeasureListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (onMeasureListener != null) {
			onMeasureListener.onMeasureSize(getMeasuredWidth(), getMeasuredHeight());
		}
	}
}
