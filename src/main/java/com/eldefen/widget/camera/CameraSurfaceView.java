/*
 * Gives the camera preview a push-buffer surface and keeps the view's laid-out width and height in
 * two public fields, updated on every size change; both stay 0 until the first layout.
 */
package com.eldefen.widget.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/** The camera preview's surface; it records its size as the preview size. */
public class CameraSurfaceView extends SurfaceView {
	public int mPreviewWidth;
	public int mPreviewHeight;

	public CameraSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public SurfaceHolder getSurfaceHolder() {
		return getHolder();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mPreviewWidth = w;
		mPreviewHeight = h;
	}
}
