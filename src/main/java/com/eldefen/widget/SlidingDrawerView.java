/*
 * Builds a drawer panel from a layout inflated into this RelativeLayout, pinned to the right edge,
 * with a list as its content and an image view as its handle background. When the drawer opens, a
 * partly see-through full-size overlay is added to an outside view group and the drawer is raised.
 * Tapping the overlay closes the drawer, and closing removes the overlay again. The
 * needHideSlidingDrawer flag hides the drawer when it is set to true and again after every close.
 * The outside group must be given through setContentLayout or the three-argument constructor
 * before the drawer opens or closes.
 */
package com.eldefen.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;

import com.eldefen.R;

public class SlidingDrawerView extends RelativeLayout { 
	private static final String TAG = "SlidingDrawerView";
	private Context mContext;
	private View mView;
	
	public WrapSlidingDrawer slidingDrawer;
	public ListView layoutContent;
	public ImageView handlebg;
	public ViewGroup contentLayout;
	public boolean needHideSlidingDrawer;
	public static final int SEND_COMMOND_TIME=95;
	public static final int  TIPS=96;
	public static final int  COMMOND_OK=97;
	public static final int COMMOND=98;
	public static final int RESET=99;
	public View clickView=null;
	public boolean isBindChangeListener=false;
	
	private View overLayView;
	private RelativeLayout.LayoutParams slidingLayout;
	
	public boolean isNeedHideSlidingDrawer() {
		return needHideSlidingDrawer;
	}

	public void setNeedHideSlidingDrawer(boolean needHideSlidingDrawer) {
		this.needHideSlidingDrawer = needHideSlidingDrawer;
		// Passing false does not make the drawer visible again; only true changes visibility here.
		if (needHideSlidingDrawer) {
			this.slidingDrawer.setVisibility(View.INVISIBLE);
		}
	}
	
	public SlidingDrawerView(Context context) {
		super(context);
		mContext = context;
		// Inflating with this as root attaches the layout's views to this RelativeLayout and
		// returns this, so initView's lookups search its children.
		mView = LayoutInflater.from(mContext).inflate(
				R.layout.slidingdrawer, this);
		mView.bringToFront();
		initView();
	}

	public SlidingDrawerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mView = LayoutInflater.from(mContext).inflate(
				R.layout.slidingdrawer, this);
		mView.bringToFront();
		initView();
	}

	public SlidingDrawerView(Context context, View view) {
		super(context);
		mContext = context;
		// Only this constructor supplies the group that the open and close listeners add the
		// overlay to and remove it from.
		setContentLayout(view);
		mView = LayoutInflater.from(mContext).inflate(
				R.layout.slidingdrawer, this);
		mView.bringToFront();
		initView();
	}

	public void setContentLayout(View view) {
		// The view must be a ViewGroup, or the cast throws ClassCastException.
		contentLayout = (ViewGroup) view;
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		slidingDrawer = (WrapSlidingDrawer) mView
				.findViewById(R.id.slidingDrawer);
		slidingLayout = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		slidingLayout.addRule(ALIGN_PARENT_RIGHT);
		slidingDrawer.setLayoutParams(slidingLayout);
		// Only constructors call initView, and the flag still has its default false then, so this
		// branch does not hide the drawer at construction.
		if (needHideSlidingDrawer) {
			slidingDrawer.setVisibility(View.INVISIBLE);
		}	

		overLayView = new View(mContext);
		// The first byte of the #AARRGGBB string is alpha, so the overlay dims what lies beneath
		// without hiding it.
		overLayView.setBackgroundColor(Color.parseColor("#86222222"));
		overLayView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// A tap on the overlay closes the drawer, and the close listener then takes the overlay
		// away.
		overLayView.setOnClickListener(overLayClickListener);
		slidingDrawer.setOnDrawerOpenListener(slidingDrawerOpenListener);
		slidingDrawer.setOnDrawerCloseListener(slidingDrawerCloseListener);
		
		handlebg = (ImageView) mView.findViewById(R.id.my_image);
		layoutContent =(ListView) mView.findViewById(R.id.layoutContent);

	}

	private void setAdapter(BaseAdapter adapter) {
		this.layoutContent.setAdapter(adapter);
	}

	private OnClickListener overLayClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			slidingDrawer.close();
		}
	};
	private SlidingDrawer.OnDrawerOpenListener slidingDrawerOpenListener = new SlidingDrawer.OnDrawerOpenListener() {

		@Override
		public void onDrawerOpened() {
			// The overlay is added on each open and removed on each close, so it is never added
			// twice in a row.
			contentLayout.addView(overLayView);
			slidingDrawer.bringToFront();
			
			slidingLayout = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			slidingLayout.addRule(ALIGN_PARENT_RIGHT);		
		
		}

	};
	private SlidingDrawer.OnDrawerCloseListener slidingDrawerCloseListener = new SlidingDrawer.OnDrawerCloseListener() {

		@Override
		public void onDrawerClosed() {
			// After the overlay is gone, the drawer is made invisible again if hiding was
			// requested.
			contentLayout.removeView(overLayView);
			if (needHideSlidingDrawer) {
				slidingDrawer.setVisibility(View.INVISIBLE);
			}
		}
	};

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

}
