/*
 * Takes bill photos with the camera, crops each one to the frame that svDraw draws, saves it to a
 * file and adds the path to the list shown in the ListView. The camera is opened on a background
 * thread in onResume and stopped in onPause. cameraHasOpened starts the preview, and saveCallback
 * crops and stores each delivered bitmap. The showingPreview flag decides what the shutter, cancel
 * and tips buttons do. Done passes the paths, and any restaurant object, to BillUpdateActivity. A
 * 0x1902 result from that screen closes this one as well.
 */
package com.eldefen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldefen.adapter.PhotoAdapter;
import com.eldefen.model.RestDetailObject;
import com.eldefen.utils.DensityUtil;
import com.eldefen.utils.FileUtils;
import com.eldefen.widget.camera.CameraInterface;
import com.eldefen.widget.camera.CameraSurfaceView;
import com.eldefen.widget.camera.SVDraw;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class BillCameraActivity extends BaseActivity implements CameraInterface.CamOpenOverCallback {

	Context mContext;
	Intent intent;
	ArrayList<String> mPhotoList;
	PhotoAdapter mPhotoAdapter;

	Button mTipsButton;
	ListView mPhotosListView;
	FrameLayout mCameraPreview;
	FrameLayout mCameraPreviewRoot;
	FrameLayout mListViewWrapper;
	TextView mOverlay;
	Button mShutterButton;
	Button mCancelButton;


	private CameraSurfaceView mCameraSurfaceView;

	/**
	 * Stays -1 until initView reads the screen rate; it is passed to doStartPreview.
	 */
	float previewRate = -1f;
	private TextView tvTips;
	private SVDraw svDraw = null;
	/**
	 * True while the live preview is shown. saveCallback sets it false after a capture, and the
	 * shutter sets it true again to return to the preview.
	 */
	private boolean showingPreview = true;
	
	/**
	 * Optional restaurant from the launching screen, passed unchanged to BillUpdateActivity.
	 */
	private RestDetailObject restObject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_bill_camera);
		mContext = this;

		intent = getIntent();
		Bundle bunde = intent.getExtras();
		if(bunde!=null){
			if(bunde.containsKey("object")){
				restObject = (RestDetailObject) bunde.getSerializable("object");
			}
		}





		// initView must run first, because initData sets the adapter on mPhotosListView.
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		mCameraPreview = (FrameLayout) findViewById(R.id.camera_preview);
		mCameraPreviewRoot = (FrameLayout) findViewById(R.id.camera_preview_root);
		mPhotosListView = (ListView) findViewById(R.id.listView_previous_photos);
		mListViewWrapper = (FrameLayout) findViewById(R.id.listView_wrapper);

		mShutterButton = (Button) findViewById(R.id.shutter_button);
		mCancelButton = (Button) findViewById(R.id.cancel_button);
		mCameraSurfaceView = (CameraSurfaceView) findViewById(R.id.cameraSurfaceView);
		mOverlay = (TextView) findViewById(R.id.overlay);

		previewRate = DensityUtil.getScreenRate(this);
		svDraw = (SVDraw) findViewById(R.id.svDraw);
		tvTips = (TextView) findViewById(R.id.tvTips);
		mTipsButton = (Button) findViewById(R.id.tips_button);
	}

	private void initData() {
		// Replaces the launching intent, whose extras were already read in onCreate, with a fresh
		// one that the tips button reuses for every launch.
		intent = new Intent();
		mPhotoList = new ArrayList<String>();
		mPhotoAdapter = new PhotoAdapter(this,mPhotoList);
		mPhotosListView.setAdapter(mPhotoAdapter);
		scrollToBottom();
	}

	private void initEvent() {
		mTipsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 // After a capture the button reads Done and, if there are photos, sends them on
				 // and waits for request 0x1901. Otherwise it opens the tips screen.
				 if (!showingPreview && mPhotoList.size() > 0) {
					 intent.setClass(mContext, BillUpdateActivity.class);
					 Bundle bundle = new Bundle();
					 bundle.putStringArrayList("pics", mPhotoList);
					 if(restObject!=null){
						 bundle.putSerializable("object", restObject);
					 }
					 intent.putExtras(bundle);
					 startActivityForResult(intent, 0x1901);
				 }else{
					 intent.setClass(mContext, BillTipsActivity.class);
					 startActivity(intent);
				 }
			}
		});

		mShutterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The labels are chosen from the state before the flag changes. Pressing the
				// shutter during preview gives camera_add, delete and done, while pressing it
				// after a capture restores camera_click, cancel_caps and tips.
				tvTips.setText((!showingPreview) ? R.string.camera_click
						: R.string.camera_add);
				mCancelButton
						.setText((!showingPreview) ? R.string.cancel_caps
								: R.string.delete);
				mTipsButton
						.setText((!showingPreview) ? R.string.tips : R.string.done);

				// During preview this takes a picture, and saveCallback then flips the flag. After
				// a capture it only switches back to the preview state.
				if (showingPreview) {
					CameraInterface.getInstance().doTakePicture();
				} else {

					mShutterButton
							.setBackgroundResource(R.drawable.camera_ready_button);
					showingPreview = true;
					mPhotoAdapter.setShowingPreview(false);
					mPhotoAdapter.notifyDataSetChanged();

					scrollToBottom();
				}
			}
		});

		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// After a capture this button reads Delete and removes the most recent photo. With
				// no photos left it closes the screen.
				if (!showingPreview) {
					if (mPhotoList.size() <= 0) {
						finish();
					} else {
						mPhotoList.remove(mPhotoList.size() - 1);
						mPhotoAdapter.notifyDataSetChanged();
						scrollToBottom();
						if (mPhotoList.size() <= 0) {
							// Removing the last photo keeps the post-capture state but resets the
							// labels to cancel and tips, so the next cancel press finishes.
							showingPreview = false;
							tvTips.setText((!showingPreview) ? R.string.camera_click
									: R.string.camera_add);
							mCancelButton
									.setText((!showingPreview) ? R.string.cancel_caps
											: R.string.delete);
							mTipsButton
									.setText((!showingPreview) ? R.string.tips : R.string.done);
							mShutterButton
									.setBackgroundResource(R.drawable.camera_ready_button);
						}
					}
				} else {
					finish();
				}

			}
		});
	}

	private void addPhoto(String pic) {
		// The overlay hint is checked before the new path is added, so it hides only from the
		// second photo on. The first add sees size 0, the second sees size 1.
		mShutterButton.setBackgroundResource(R.drawable.camera_add_button);
		if (mPhotoList.size() > 0)
			mOverlay.setVisibility(View.GONE);
		// An empty or null path is not added, but the list still scrolls.
		if (pic != null && !"".equals(pic)) {
			mPhotoList.add(pic);
			DensityUtil.getScreenMetrics(this);
			mPhotoAdapter.setBlankImageSize(svDraw.frame.height(), svDraw.frame.width());
			// Photos are shown at 5/6 of the frame height, matching the top sixth that
			// saveCallback cuts from every photo after the first. A 600-pixel frame gives 500.
			mPhotoAdapter.setImageSize(svDraw.frame.height()*5/6, svDraw.frame.width());
			mPhotoAdapter.setShowingPreview(true);
			mPhotoAdapter.notifyDataSetChanged();
		}
		scrollToBottom();
	}

	private void scrollToBottom() {
		// Runs 100 ms later so the scroll sees the updated adapter count. Position getCount() is
		// one past the last index, which targets the end of the list.
		mPhotosListView.postDelayed(new Runnable() {
			public void run() {
				mPhotosListView.smoothScrollToPosition(mPhotoAdapter.getCount());
				mPhotosListView.setSelection(mPhotoAdapter.getCount());
			}
		}, 100);
	}
 
	@Override
	protected void onResume() {
		super.onResume();
		// The camera is opened off the UI thread on every resume, paired with doStopCamera in
		// onPause.
		Thread openThread = new Thread() {
			@Override
			public void run() {
				CameraInterface.getInstance().doOpenCamera(BillCameraActivity.this);
			}
		};
		openThread.start();
	}


	@Override
	protected void onPause() {
		super.onPause();
		CameraInterface.getInstance().doStopCamera();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CameraInterface.getInstance().doStopCamera();
	}

	@Override
	public void cameraHasOpened() {


		// The frame lines are drawn before the preview starts. The preview gets the surface's
		// height and then its width.
		svDraw.drawLine();
		SurfaceHolder holder = mCameraSurfaceView.getSurfaceHolder();
		CameraInterface.getInstance().doStartPreview(holder, previewRate,mCameraSurfaceView.mPreviewHeight,mCameraSurfaceView.mPreviewWidth);
	}

	@Override
	public void saveCallback(Bitmap bm) {
		showingPreview = false;
		Bitmap bitmap = null;
		// Scales the frame's left edge from preview pixels to bitmap pixels. A 1200-wide bitmap,
		// frame.left 60 and preview width 720 give 1200*60/720 = 100.
		int marginLeftRight = bm.getWidth()
				* svDraw.frame.left
				/ mCameraSurfaceView.mPreviewWidth;
		// The top margin equals the side margin, and the crop runs from it to the bottom edge.
		int marginTop = marginLeftRight;
		 String bmBaseStr = "";
		if(mPhotoList.size()==0){
			 // The crop is taken from a mutable ARGB_8888 copy, so the original can be recycled
			 // right after.
			 bitmap = Bitmap.createBitmap(
					bm.copy(Bitmap.Config.ARGB_8888, true), marginLeftRight,
					marginTop, bm.getWidth() - marginLeftRight * 2,
					bm.getHeight() - marginTop);
			 bm.recycle();
			 bmBaseStr = FileUtils.saveBitmap(bitmap);
		}else{
			// Every photo after the first also drops a sixth of the remaining height. With height
			// 1600 and margin 100 this is 100 + 1500/6 = 350, leaving a crop 1250 high.
			marginTop = marginTop
					+ (bm.getHeight() - marginTop) / 6;
			 bitmap = Bitmap.createBitmap(
					bm.copy(Bitmap.Config.ARGB_8888, true), marginLeftRight,
					marginTop, bm.getWidth() - marginLeftRight * 2,
					bm.getHeight() - marginTop);
			 bm.recycle();
			 bmBaseStr = FileUtils.saveBitmap(bitmap);
		}
		
		addPhoto(bmBaseStr);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	        Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // BillUpdateActivity sets 0x1902 after a successful upload, so the camera screen closes
	    // too.
	    if(requestCode==0x1901){
	    	if(resultCode==0x1902){
	    		finish();
	    	}
	    }
	}
}
