/*
 * Shows a filter label whose text color and right-hand arrow icon reflect a status: up, down or
 * default. The status is kept in filterStatus and applied through setStatus, which initView calls
 * with IS_DEFAULT.
 */
package com.eldefen.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldefen.R;

public class FilterView extends RelativeLayout{

	private View mView;
	private Context mContext;
	
	/**
	 * setStatus compares these by equality only, not as bit flags.
	 */
	public static final int IS_DEFAULT = 0x00000011;
	public static final int IS_UP = 0x00000001;
	public static final int IS_DOWN = 0x00000010;
	/**
	 * Assigning this field directly does not update the text color or icon; setStatus does both.
	 */
	public int filterStatus = IS_DEFAULT;
	
	public TextView tvFilter;
	
	public FilterView(Context context) {
		super(context);
		mContext = context;
		mView = LayoutInflater.from(mContext).inflate(R.layout.view_filter, this);
		initView();
	}

	public FilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mView = LayoutInflater.from(mContext).inflate(R.layout.view_filter, this);
		initView();
	}
	
	private void initView(){
		tvFilter = (TextView) mView.findViewById(R.id.tvFilter);
		setStatus(IS_DEFAULT);
	}
	
	public void setText(int res){
		tvFilter.setText(res);
	}
	
	/**
	 * Any value other than IS_UP or IS_DOWN takes the default branch, with dark text and the
	 * default icon; the up and down branches both use light blue.
	 */
	public void setStatus(int filterStatus){
		this.filterStatus = filterStatus;
		int color  = R.color.light_blue;
		Drawable drawable = null;
		if(filterStatus == IS_UP){
			drawable = getResources().getDrawable(R.drawable.ic_discount_up);
		}else if(filterStatus == IS_DOWN){
			drawable = getResources().getDrawable(R.drawable.ic_discount_down);
		}else{
			color = R.color.darktext;
			drawable = getResources().getDrawable(R.drawable.ic_discount_default);
		}
		tvFilter.setTextColor(getResources().getColor(color));
		// setCompoundDrawables draws using the drawable's own bounds, so they are set to its
		// minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tvFilter.setCompoundDrawables(null, null, drawable, null);
	}

}
