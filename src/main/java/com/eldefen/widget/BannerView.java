/*
 * Shows a swipeable banner of BannerObject items in a CycleViewPager, with a row of dot indicators
 * under it and auto-advance every 3 seconds. initData must run before the pager is paged or
 * tapped, because the page and tap listeners read mList. A single tap logs an analytics click and
 * opens a screen chosen by the current item's type. Page selection maps the pager position back to
 * a list index to highlight the matching dot. A Handler runnable advances the pager and reposts
 * itself while isStop is false; touches and the pager settling to idle stop and restart it.
 */
package com.eldefen.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.eldefen.EventActivity;
import com.eldefen.R;
import com.eldefen.RestDetailActivity;
import com.eldefen.ShareActivity;
import com.eldefen.StoreDetailActivity;
import com.eldefen.WebActivity;
import com.eldefen.adapter.ImagePagerAdapter;
import com.eldefen.model.BannerObject;
import com.eldefen.utils.DensityUtil;
import com.eldefen.utils.ga.GAConsts;
import com.eldefen.utils.ga.GAHelper;

import java.util.ArrayList;

public class BannerView extends RelativeLayout{

	/**
	 * Prefix for the analytics label: empty gives "BANNER", and "HOME" gives "HOME_BANNER".
	 */
	public String source = "";
	
	private View mView;
	private Context mContext;
	
	private CycleViewPager mViewPager;
	private ArrayList<ImageView> mPointList;
	
	private ViewGroup mGuide;
	private ArrayList<BannerObject> mList;
	ImagePagerAdapter mAdapter;
	GAHelper gaHelper;
	
	/**
	 * Created on the first tap and reused for later taps, with its target class reset each time.
	 */
	private Intent intent;
	
	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mView = LayoutInflater.from(mContext).inflate(R.layout.view_banner, this);
		initView();
		initEvent();
	}
	
	public BannerView(Context context) {
		super(context);
		mContext = context;
		mView = LayoutInflater.from(mContext).inflate(R.layout.view_banner, this);
		initView();
		initEvent();
	}
	
	private void initView(){
		mViewPager = (CycleViewPager) mView.findViewById(R.id.banner_viewpager);
		mGuide = (ViewGroup) mView.findViewById(R.id.banner_guide);
	}
	
	private void initEvent(){
		mViewPager.setOnSingleTouchListener(new CycleViewPager.OnSingleTouchListener() {
			
			@Override
			public void onSingleTouch() {
				GAHelper.sendEvent(mContext, GAConsts.Actions.Click, source.equals("")?"BANNER":source+"_BANNER");
				// The cycle pager's positions are offset by one from the list, so current item 1
				// reads mList.get(0) and current item 3 reads mList.get(2).
				int index = mViewPager.getCurrentItem();
				BannerObject o = mList.get(index-1);
				if(intent == null){
					intent = new Intent();
				}
				Bundle bundle = new Bundle();
				// An item whose type matches none of these branches opens nothing, but the click
				// event has already been sent.
				if(o.type.equals("activity")){
					// 打开活动详情页
					intent.setClass(mContext, EventActivity.class);
					bundle.putString("id", o.url);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}else if(o.type.equals("web")){
					// 打开网页
					intent.setClass(mContext, WebActivity.class);
					bundle.putString("title", o.name);
					bundle.putString("web_url", o.url);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}else if(o.type.equals("store")){
					// 打开商店详情页
					intent.setClass(mContext, StoreDetailActivity.class);
					bundle.putString("store_id", o.url);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}else if(o.type.equals("rest")){
					intent.setClass(mContext, RestDetailActivity.class);
					bundle.putString("rest_id", o.url);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}else if(o.type.equals("friends")){
					// 打开分享页面
					intent.setClass(mContext, ShareActivity.class);
					mContext.startActivity(intent);
				}
			}
		});
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Turns the pager position into a list index, with position 0 clamped to 0. With 3
				// items, position 4 gives 3, and 3 % 3 selects dot 0.
				if (position - 1 < 0) {
					position = 0;
				} else {
					position = position - 1;
				}
				setImageBackground(position % mList.size());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Autoplay restarts each time a swipe settles.
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					startImageTimerTask();
				}
			}
			
		});
	}
	
	/**
	 * A null or empty list only replaces mList and leaves the old dots and adapter in place.
	 * Otherwise the dots are rebuilt, one per item with the first one selected, and a new adapter
	 * is set.
	 */
	public void initData(ArrayList<BannerObject> list){
		this.mList = list;
		
		if (this.mList != null) {
			int count = mList.size();
			if (count > 0) {
				if (this.mPointList == null) {
					this.mPointList = new ArrayList<ImageView>();
				}
				this.mPointList.clear();
				this.mGuide.removeAllViews();

				ImageView img;
				// One LayoutParams object is shared by every dot, each getting a 5dp margin on all
				// sides.
				LayoutParams param = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				param.topMargin = DensityUtil.dip2px(mContext, 5);
				param.bottomMargin = DensityUtil.dip2px(mContext, 5);
				param.leftMargin = DensityUtil.dip2px(mContext, 5);
				param.rightMargin = DensityUtil.dip2px(mContext, 5);

				for (int i = 0; i < count; i++) {
					img = new ImageView(mContext);
					img.setLayoutParams(param);
					if (i == 0) {
						img.setBackgroundResource(R.drawable.community_pointer_select);
					} else {
						img.setBackgroundResource(R.drawable.community_pointer_normal);
					}
					this.mPointList.add(img);
					mGuide.addView(img);
				}
				
				mAdapter = new ImagePagerAdapter(this.mContext, this.mList);
				mViewPager.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * An index at or past the number of dots changes nothing. Otherwise every dot is reset to
	 * normal and only the one at selectItems is marked selected.
	 */
	private void setImageBackground(int selectItems) {
		if (mPointList != null && mPointList.size() > selectItems) {
			for (int i = 0; i < mPointList.size(); i++) {
				ImageView imageview = mPointList.get(i);
				imageview.setBackgroundResource(R.drawable.community_pointer_normal);
				if (selectItems == i) {
					imageview.setBackgroundResource(R.drawable.community_pointer_select);
				}
			}
		}
	}
	

	/**
	 * Any event other than ACTION_UP, including ACTION_CANCEL, stops autoplay while a finger is on
	 * the banner; lifting the finger restarts the 3-second wait.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			startImageTimerTask();
		} else {
			stopImageTimerTask();
		}
		return super.dispatchTouchEvent(event);
	}
	
	private boolean isStop;
	private Handler mHandler = new Handler();
	/**
	 * Does nothing when there are no dots, so a timer started before initData does not move the
	 * pager.
	 */
	private Runnable mImageTimerTask = new Runnable() {
		@Override
		public void run() {
			if (mPointList == null || mPointList.size() <= 0) {
				return;
			}
			mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
			// Reschedules itself until stopImageTimerTask sets isStop.
			if (!isStop) {
				mHandler.postDelayed(mImageTimerTask, 3000);
			}
		}
	};
	/**
	 * Removing any pending run first keeps only one chain of timer posts alive.
	 */
	public void startImageTimerTask() {
		stopImageTimerTask();
		isStop = false;
		mHandler.postDelayed(mImageTimerTask, 3000);
	}
	public void stopImageTimerTask() {
		isStop = true;
		mHandler.removeCallbacks(mImageTimerTask);
	}
}
