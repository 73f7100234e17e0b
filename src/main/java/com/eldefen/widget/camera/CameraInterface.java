package com.eldefen.widget.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/** The one back camera: opens it, previews on a surface and hands each picture taken back as a Bitmap. */
public class CameraInterface {
	public interface CamOpenOverCallback {
		void cameraHasOpened();

		void saveCallback(Bitmap bm);
	}

	/**
	 * A single instance, created lazily under the class lock.
	 */
	private static CameraInterface instance;
	private Camera mCamera;
	private boolean isPreviewing;
	private CamOpenOverCallback callback;

	public static synchronized CameraInterface getInstance() {
		if (instance == null) {
			instance = new CameraInterface();
		}
		return instance;
	}

	/** Opens the camera (a slow call: run it off the main thread) and tells the callback. */
	public void doOpenCamera(CamOpenOverCallback callback) {
		// The callback is kept to receive the pictures taken later.
		this.callback = callback;
		synchronized (this) {
			if (mCamera == null) {
				// A second call reuses the opened camera.
				mCamera = Camera.open();
			}
		}
		// This is called outside the lock, on the caller's thread.
		callback.cameraHasOpened();
	}

	/** Previews on the holder at the preview size nearest the given one with the screen's shape. */
	public synchronized void doStartPreview(SurfaceHolder holder, float previewRate, int previewHeight, int previewWidth) {
		// With no camera or a preview already running, the call is ignored.
		if (mCamera == null || isPreviewing) {
			return;
		}
		Camera.Parameters params = mCamera.getParameters();
		params.setPictureFormat(android.graphics.ImageFormat.JPEG);
		Camera.Size best = null;
		for (Camera.Size s : params.getSupportedPreviewSizes()) {
			// The size whose aspect ratio is nearest previewRate wins: for 1.78, 1280x720 beats
			// 640x480 (1.33). On a tie the first listed is kept.
			if (best == null || Math.abs((float) s.width / s.height - previewRate) < Math.abs((float) best.width / best.height - previewRate)) {
				best = s;
			}
		}
		if (best != null) {
			params.setPreviewSize(best.width, best.height);
		}
		mCamera.setParameters(params);
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			// If the surface can't be used, the preview stays off and isPreviewing stays false, so
			// a later call can try again.
			return;
		}
		mCamera.startPreview();
		isPreviewing = true;
	}

	public synchronized void doTakePicture() {
		if (mCamera == null || !isPreviewing) {
			return;
		}
		mCamera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				synchronized (CameraInterface.this) {
					// isPreviewing is false while decoding, so doTakePicture ignores new requests.
					// The lock is not held during decoding or the callback.
					isPreviewing = false;
					camera.stopPreview();
				}
				Bitmap bm = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
				if (bm != null && callback != null) {
					callback.saveCallback(bm);
				}
				synchronized (CameraInterface.this) {
					camera.startPreview();
					isPreviewing = true;
				}
			}
		});
	}

	public synchronized void doStopCamera() {
		if (mCamera != null) {
			// Release frees the camera for other apps; doOpenCamera opens it again.
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
			isPreviewing = false;
		}
	}
}
