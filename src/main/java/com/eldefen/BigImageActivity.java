/*
 * Shows one stored image under the order certificate title, with a delete button in the top bar.
 * Pressing delete returns REFRESH_OK with the image's position to the caller and closes the
 * screen. The screen closes at once when no path arrives.
 */
package com.eldefen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.eldefen.common.Constant;
import com.eldefen.utils.connection.ImageDownLoader;

public class BigImageActivity extends BaseActivity implements View.OnClickListener{
	Context mContext;
	private ImageView ivImage;
	private String pic = "";
	private int position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big_image);
		mContext = this;

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The path is read under the key "/.eldefen/image/". "id" is the image's position,
		// which is echoed back on delete.
		if(bundle!=null && bundle.containsKey("/.eldefen/image/")){
			pic = bundle.getString("/.eldefen/image/");
			position = bundle.getInt("id");
		}
		
		// Without the key, pic keeps its "" default, so the screen closes before any view is set
		// up.
		if("".equals(pic)){
			finish();
			return;
		}
		
		initView();
		initData();
		initEvent();
	}
	
	private void initView(){
		initTop();
		tvTitle.setText(R.string.order_back_certify);
		
		// The shared top bar's right button is shown with a delete icon and serves as the delete
		// action.
		btnRight.setImageResource(R.drawable.ic_delete);
		btnRight.setVisibility(View.VISIBLE);
		
		ivImage = (ImageView)findViewById(R.id.ivImage);
	}
	
	private void initData(){
		// The stored path goes to ImageDownLoader together with the logo_error drawable resource.
		ImageDownLoader.showLocationImage(pic, ivImage, R.drawable.logo_error);
	}
	
	private void initEvent(){
		btnRight.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		Intent intent;
		switch(v.getId()){
		case R.id.btnRight:
			intent = new Intent();
			// REFRESH_OK with the position tells the caller which image to delete.
			intent.putExtra("id", position);
			setResult(Constant.REFRESH_OK, intent);
			finish();
			break;
		
		}
	}
}
