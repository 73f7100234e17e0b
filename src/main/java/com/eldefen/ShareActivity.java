/*
 * Shows referral details fetched from "misc/referral" and lets the user copy the link or share a
 * fixed image with a register link. initView hides the website text and the share and copy
 * sections. initData posts the request, and on success it stores the result in mShareObject, fills
 * the text and banner, and reveals those sections. The click handlers read mShareObject.url for
 * copying, so that action depends on a successful response.
 */
package com.eldefen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.eldefen.model.ShareObject;
import com.eldefen.model.res.ResShareObject;
import com.eldefen.utils.FileUtils;
import com.eldefen.utils.ShareUtils;
import com.eldefen.utils.TextUtils;
import com.eldefen.utils.ToastUtils;
import com.eldefen.utils.connection.BaseConnect;
import com.eldefen.utils.connection.GsonRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.HashMap;
import java.util.Map;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
	Context mContext;
	private TextView tvWebsite;
	private ViewGroup layoutShare;
	private ViewGroup layoutCopy;
	private Button btnCopy;
	private ImageView ivBanner;

	private DisplayImageOptions options;
	ShareObject mShareObject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		mContext = this;

		initView();
		initEvent();
		initData();
	}

	private void initView() {
		initTop();
		tvTitle.setText(R.string.share_title);
		tvWebsite = (TextView) findViewById(R.id.tvWebsite);
		tvWebsite.setVisibility(View.GONE);

		// 数据加载前隐藏
		layoutShare = (ViewGroup) findViewById(R.id.layoutShare);
		layoutShare.setVisibility(View.GONE);

		layoutCopy = (ViewGroup) findViewById(R.id.layoutCopy);
		layoutCopy.setVisibility(View.GONE);
		
		btnCopy = (Button) findViewById(R.id.btnCopy);
		ivBanner = (ImageView) findViewById(R.id.ivBanner);
	}

	private void initData() {
		// Shows ic_empty for an empty URL and ic_error on failure, caches on disk, decodes in
		// RGB_565 (2 bytes per pixel), and fades in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		Map<String, String> params = new HashMap<String, String>();
		GsonRequest<ResShareObject> gsonRequest = new GsonRequest<ResShareObject>(// 创建JSON请求对象
				Method.POST, BaseConnect.getUrl("misc/referral"), ResShareObject.class,
				BaseConnect.getParams(params),
				new Response.Listener<ResShareObject>() {

					@Override
					public void onResponse(ResShareObject response) {
						// The error toast shows when code is not "0" or no data came. A network or
						// parse failure goes to the empty error listener, and the views stay hidden
						// with no message.
						if ("0".equals(response.code) && response.data != null) {
							mShareObject = response.data;
							// The URL is shown in the website text and is the same value the copy
							// button passes on.
							tvWebsite.setText(mShareObject.url);
							tvWebsite.setVisibility(View.VISIBLE);

							layoutShare.setVisibility(View.VISIBLE);
							layoutCopy.setVisibility(View.VISIBLE);
							ImageLoader.getInstance().displayImage(mShareObject.banner, ivBanner, options);
						} else {
							ToastUtils.show(mContext, response.msg);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// 解析错误
					}

				});

		BaseConnect.doPost(gsonRequest);
	}

	private void initEvent() {
		layoutShare.setOnClickListener(this);
		btnCopy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCopy:
			// Hands the referral URL to TextUtils.Copy and relabels the button to confirm the
			// copy.
			TextUtils.Copy(mShareObject.url);
			btnCopy.setText(R.string.share_copied);
			break;
		case R.id.layoutShare:
			// Decodes the bundled share image and saves it through FileUtils, which returns the
			// path passed on as the picture.
			Bitmap btpLogoCircle = BitmapFactory.decodeResource(getResources(), R.drawable.image_share);
			String pic_url = FileUtils.saveBitmap(btpLogoCircle);
			ShareUtils.post(
					getResources().getString(R.string.share_sdk_title),
					getResources().getString(R.string.share_sdk_content), 
					getResources().getString(R.string.url)+"register",
					pic_url,
					mContext);
			break;
		default:
			break;
		}

	}

}
