/*
 * Draggable image meant to float in its own window above other content. The constructor fills the
 * window layout params, and the caller is expected to add the view with them. onTouchEvent treats
 * a press that moves under 5 px as a click and passes it to the stored listener. A longer drag
 * moves the window, keeps it below the title height, and on release snaps it to the left or right
 * screen edge depending on which half it was dropped in.
 */
package com.eldefen.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.eldefen.R;
import com.eldefen.common.HtAppcation;
import com.eldefen.utils.DensityUtil;

public class FloatView extends ImageView{

    private WindowManager.LayoutParams windowManagerParams = null;
    /**
     * Taken from the application context, so the window manager is not tied to one activity.
     */
    private WindowManager windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);// 获取WindowManager
    
	/**
	 * 按下实时坐标
	 */
	private double cx;
	private double cy;
	/**
	 * 是否移动了
	 */
	private boolean isMove;
	/**
	 * 控件横坐标
	 */
	private float x;
	/**
	 * 控件纵坐标
	 */
	private float y;
	/**
	 * 开始横坐标
	 */
	private float mTouchX;
	/**
	 * 开始纵坐标
	 */
	private float mTouchY;
	
	/**
	 * Minimum window y in pixels (50dp) while dragging.
	 */
	private float titleHeight;
	private float footerHeight;
	private int screenHeight;//屏幕高度
	private boolean isRight;//是否靠右
	
	private View.OnClickListener mClickListener;
	
	private int defaultResource;
	private int focusLeftResource;
	private int focusRightResource;
	private int leftResource;
	private int rightResource;
    
	/**
	 * The params object comes from HtAppcation.getWindowParams and is changed here and on every
	 * drag.
	 */
	public FloatView(Context context) {
		super(context);
        windowManagerParams = HtAppcation.getWindowParams();
        titleHeight = DensityUtil.dip2px(getContext(), 50);
		footerHeight = DensityUtil.dip2px(getContext(), 90);
        screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        isMove = false;
        isRight = false;
        defaultResource = R.drawable.img_camera2;
        focusLeftResource = R.drawable.img_camera2;
        focusRightResource = R.drawable.img_camera2;
        leftResource = R.drawable.img_camera2;
        rightResource = R.drawable.img_camera2;
        
        isMove = false;
        isRight = false;
        this.setImageResource(leftResource);
        
        windowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE; // 设置window type
        windowManagerParams.format = PixelFormat.RGBA_8888;
        windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Starts at x equal to the screen width, at the right edge, with y from the px318
        // dimension.
        windowManagerParams.x = getContext().getResources().getDisplayMetrics().widthPixels;
        windowManagerParams.y = (int) getResources().getDimension(R.dimen.px318);
        windowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
	}
	
	
	
	@SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	//状态栏高度
    	Rect  frame = new Rect();
        // The top of the visible frame gives the status bar height, which is subtracted so y is
        // measured in the window's coordinates.
        FloatView.this.getWindowVisibleDisplayFrame(frame);
        int      statusBarHeight = frame.top;
        System.out.println("statusBarHeight:"+statusBarHeight);
    	x = event.getRawX();
        y =  event.getRawY() - statusBarHeight;
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
        	cx = event.getRawX();
        	cy = event.getRawY();
        	// The touch offset inside the view, kept so that when dragged the view stays under the
        	// finger at the same spot.
        	mTouchX = event.getX();
            mTouchY = event.getY();
            isMove = false;
            if(isRight){
            	this.setImageResource(focusRightResource);
            }else{
            	this.setImageResource(focusLeftResource);
            }
            break;
        }
        case MotionEvent.ACTION_MOVE: {
        	// Drags only when the raw x is more than 35 px from both edges; on a 1080 px screen, x
        	// = 1050 leaves 30 px and the view stays put.
        	if( x > 35 && (screenWidth - x) > 35){//未靠近屏幕左右边缘时才移动
        		isMove = true;
        		this.setImageResource(defaultResource);
        		updateViewPosition();
        	}
            break;
        }
        case MotionEvent.ACTION_UP: {//位移小于5视为点击
            // Less than 5 px of travel on both axes counts as a click, even after some moves.
            if(Math.abs(cx - event.getRawX()) < 5&&
                	Math.abs(cy - event.getRawY()) < 5){
            	isMove = false;
            }
            if (isMove) {
                isMove = false;
                // Integer halving: on a 1080 px screen, a drop at x ≤ 540 snaps to the left (x =
                // 0) and anything beyond snaps to the right (x = 1080), before the touch offset is
                // subtracted.
                float w_2 = screenWidth / 2;
                if (x <= w_2) {
                	this.setImageResource(leftResource);
                	x = 0;
                	isRight = false;
                }else {
                	this.setImageResource(rightResource);
                	x = screenWidth;
                	isRight = true;
                }
                updateViewPosition();
            }else{
            	this.setImageResource(leftResource);
            	if(mClickListener != null){
            		mClickListener.onClick(FloatView.this);
            	}
            }
            mTouchX = mTouchY = 0;

            break;
        }
        }
        // Every event is consumed, so this view keeps receiving the MOVE and UP events of a
        // gesture.
        return true;
    }
    
    /**
     * Only stores the listener; the click is fired from the ACTION_UP handling above, not through
     * the normal View click path.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
    	mClickListener = l;
    }
	
    /**
     * updateViewLayout only works after the view has been added to the window manager. With
     * titleHeight 150 px and y − mTouchY = 100, the window y becomes 150.
     */
    private void updateViewPosition() {
        windowManagerParams.x = (int) (x - mTouchX);
        windowManagerParams.y = (int) (y - mTouchY <= titleHeight ? titleHeight: y - mTouchY);
        windowManager.updateViewLayout(FloatView.this, windowManagerParams);
    }
}
