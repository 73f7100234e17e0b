/*
 * Entry screen shown before sign-in, with a background image chosen by language and two buttons
 * that open the login and registration screens. The back key never reaches the default handling
 * that would finish the activity; instead it goes to PressExit.pressAgainExit, which handles
 * leaving the app.
 */
package com.eldefen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.eldefen.common.Constant;
import com.eldefen.utils.PressExit;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/** 引导登录页 **/
public class GuideLoginActivity extends BaseActivity implements View.OnClickListener {
	Context mContext;
	private Button btnLogin, btnRegist;
	private ImageView ivImage;
	Intent intent;

	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_login);

		mContext = this;
		initView();
		initEvent();
		initData();
	}

	private void initView() {
		ivImage = (ImageView) findViewById(R.id.ivImage);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnRegist = (Button) findViewById(R.id.btnRegist);

	}

	private void initEvent() {
		btnLogin.setOnClickListener(this);
		btnRegist.setOnClickListener(this);
	}

	private void initData() {
		// A single intent serves both buttons, and only its target class changes on each click.
		intent = new Intent();
		
		// The Chinese background is used only when sLocal_Language is exactly "cn"; any other
		// value, including null, gets the default image.
		ivImage.setBackgroundResource("cn".equals(Constant.sLocal_Language)?R.drawable.bg_login_zh:R.drawable.bg_login);
		
		// 初始化照片配置
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLogin:
			intent.setClass(mContext, LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.btnRegist:
			intent.setClass(mContext, RegistActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * 双击退出函数
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key here keeps the activity open; only other keys fall through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			PressExit.pressAgainExit(getApplicationContext());
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
