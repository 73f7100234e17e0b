/*
 * Confirm-style dialog with a title, a message, a content area and sure and cancel buttons. The
 * views are bound in onCreate, so the setters work only after the dialog has been shown or
 * created. Both buttons dismiss by default until a caller replaces their listeners.
 */
package com.eldefen.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldefen.R;

public class MyDialog extends Dialog {
	private TextView tipTitleView = null;
	public TextView tipTextView = null;
	private TextView cancelTextView = null;
	public TextView sureTextView = null;

	private ViewGroup layout_content = null;

	public MyDialog(Context context, int theme) {
		super(context, theme);
	}

	public MyDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_dialog);
		initViews();
		initListeners();
	}

	private void initViews() {
		tipTitleView = (TextView) findViewById(R.id.tv_title);
		tipTextView = (TextView) findViewById(R.id.tip_textview);
		cancelTextView = (TextView) findViewById(R.id.cancel_textview);
		sureTextView = (TextView) findViewById(R.id.sure_textview);

		layout_content = (ViewGroup) findViewById(R.id.layout_content);
		// Not cancelable, so the back key does not close it and the buttons are the way out.
		this.setCancelable(false);
	}

	private void initListeners() {
		// The default listener only dismisses; setSureListener and setCancelListener replace it,
		// so a replacement must dismiss the dialog itself if it should close.
		sureTextView.setOnClickListener(clickListener);
		cancelTextView.setOnClickListener(clickListener);
	}

	public void setTipText(String tipMsg) {
		tipTextView.setText(tipMsg);
	}

	public void setTipText(String title, String tipMsg) {
		tipTitleView.setText(title);
		setTipText(tipMsg);
	}

	public void setTitleText(String title) {
		tipTitleView.setText(title);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			MyDialog.this.dismiss();
		}
	};

	public void setCancelListener(View.OnClickListener onClickListener) {
		cancelTextView.setOnClickListener(onClickListener);
	}

	public void setSureListener(View.OnClickListener onClickListener) {
		sureTextView.setOnClickListener(onClickListener);
	}

	public void setCancelBtnVisible() {
		cancelTextView.setVisibility(View.VISIBLE);
	}

	public void setCancelBtnGone() {
		cancelTextView.setVisibility(View.GONE);
	}

	public void setCancelBtnText(String cancel) {
		cancelTextView.setText(cancel);
	}

	public void setSureBtnText(String sure) {
		sureTextView.setText(sure);
	}

	/**
	 * Removes any earlier content, so only one custom view is shown at a time, and hides the tip
	 * text to make room for it.
	 */
	public void setView(View view) {
		layout_content.removeAllViews();
		layout_content.addView(view);
		tipTextView.setVisibility(View.GONE);
	}
}
