/*
 * Inflates the view_empty layout into itself and exposes its image and text views as the public
 * fields ivEmpty and tvEmpty, so callers set the empty-state picture and message directly. Both
 * constructors inflate and bind it the same way.
 */
package com.eldefen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldefen.R;

public class EmptyView extends RelativeLayout{

	private View mView;
	private Context mContext;
	
	public ImageView ivEmpty;
	public TextView tvEmpty;
	
	public EmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mView = LayoutInflater.from(mContext).inflate(R.layout.view_empty, this);
		initView();
	}
	
	public EmptyView(Context context) {
		super(context);
		mContext = context;
		mView = LayoutInflater.from(mContext).inflate(R.layout.view_empty, this);
		initView();
	}
	
	private void initView(){
		ivEmpty = (ImageView) mView.findViewById(R.id.ivEmpty);
		tvEmpty = (TextView) mView.findViewById(R.id.tvEmpty);
	}

}
