/*
 * Dialog with a title, a close button and a ListView. The views are bound in onCreate, and the
 * close button dismisses it.
 */
package com.eldefen.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.eldefen.R;

public class ListDialog extends Dialog{

	private TextView tvName;
	private ImageButton btnClose;
	public ListView listview;
	
	public ListDialog(Context context, int theme) {
		super(context, theme);
	}

	public ListDialog(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_list_dialog);
		initViews();
		initEvent();
	}
	
	private void initViews(){
		tvName = (TextView) findViewById(R.id.tvName);
		btnClose = (ImageButton) findViewById(R.id.btnClose);
		listview = (ListView) findViewById(R.id.listview);
	}
	
	private void initEvent(){
		btnClose.setOnClickListener(clickListener);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			dismiss();
		}
		
	};
	
	/**
	 * tvName exists only after onCreate, which Dialog runs on the first show or create call;
	 * calling this before then finds it null.
	 */
	public void setTitle(String title){
		tvName.setText(title);
	}
	
	@Override
	public void setTitle(int res){
		tvName.setText(res);
	}
	
	/**
	 * Same timing rule as setTitle, since listview is also bound in onCreate.
	 */
	public void setAdapter(BaseAdapter adapter){
		listview.setAdapter(adapter);
	}
	
}
