/*
 * Shows a coupon or discount page in a pull-to-refresh WebView, under a header overlay of falling
 * flakes with the store logo and rebate text. The overlay stays up until a three-second timer has
 * run out and the page has finished loading, whichever happens last. onCreate reads the address,
 * title and coupon code from the extras, appends the user's uid, then runs initView, initEvent and
 * initData in that order, since each step uses views found by the one before. renderButton keeps
 * the back and forward buttons in step with the WebView history.
 */
package com.eldefen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldefen.common.HtAppcation;
import com.eldefen.log.FLog;
import com.eldefen.model.DiscountsObject;
import com.eldefen.utils.TextUtils;
import com.eldefen.utils.ToastUtils;
import com.eldefen.utils.connection.ImageDownLoader;
import com.eldefen.widget.RoundedImageView;
import com.eldefen.widget.gold.FlakeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

/**
 * 优惠券详情
 */
public class DiscountDetailActivity extends BaseActivity implements View.OnClickListener {

	Context mContext;

	private WebView webView;
	private ImageButton ibBack, ibPre,ibRefresh;
	private TextView tvCoupon, tvStore, tvRebate;

	private RoundedImageView ivImage;
	private ViewGroup layoutAnim;
	private FlakeView flakeView;
	private LinearLayout container;

	/**
	 * These start empty, so a launch without any of these extras reaches the empty-url check in
	 * onCreate and closes.
	 */
	String url = "", title = "", coupon = "";

	// 优惠券Object
	private DiscountsObject discountObject;

	PullToRefreshWebView mPullRefreshWebView;

	/**
	 * Set by the background timer after three seconds; it is read together with isLoadFinish to
	 * decide when the overlay goes.
	 */
	private boolean isTimeOut = false;// 是否加载超时
	/**
	 * Set in onPageFinished; the overlay is hidden only once this flag and isTimeOut are both
	 * true.
	 */
	private boolean isLoadFinish = false;// 是否加载完成

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discount_detail);

		mContext = this;

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			if (bundle.containsKey("object")) {
				discountObject = (DiscountsObject) bundle
						.getSerializable("object");
			}
			if (bundle.containsKey("web_url")) {
				url = bundle.getString("web_url");
			}
			if (bundle.containsKey("title")) {
				title = bundle.getString("title");
			}
			if (bundle.containsKey("coupon")) {
				coupon = bundle.getString("coupon");
			}
		}

		// A DiscountsObject extra takes precedence and replaces all three values from the separate
		// extras, even when its own fields are null.
		if (discountObject != null) {
			url = discountObject.url;
			title = discountObject.title;
			coupon = discountObject.coupon_code;
		}

		// With no address there is nothing to show, so the activity closes before any view is set
		// up.
		if (url == null || "".equals(url)) {
			finish();
			return;
		}
		// An address that already has a query, such as page?a=1, becomes page?a=1&uid=42; one
		// without a query becomes page?uid=42. This address is reused for every reload.
		url = url + (url.contains("?") ? "&" : "?") + "uid=" + HtAppcation.userObject.uid;

		initView();
		initEvent();
		initData();

	}

	@Override
	protected void onResume() {
		super.onResume();
		flakeView.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		flakeView.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	

	private void initView() {
		initTop();

		mPullRefreshWebView = (PullToRefreshWebView) findViewById(R.id.pullToRefreshWebView);
		// The WebView sits inside the pull-to-refresh wrapper, and all loading, settings and
		// history calls go to this inner view.
		webView = mPullRefreshWebView.getRefreshableView();

		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibPre = (ImageButton) findViewById(R.id.ibPre);
		ibRefresh = (ImageButton) findViewById(R.id.ibRefresh);
		tvCoupon = (TextView) findViewById(R.id.tvCoupon);

		// The FlakeView is built in code rather than taken from the layout, and initData adds it
		// to the container.
		flakeView = new FlakeView(this);

		layoutAnim = (ViewGroup) findViewById(R.id.layoutAnim);
		tvStore = (TextView) layoutAnim.findViewById(R.id.tvStore);
		tvRebate = (TextView) layoutAnim.findViewById(R.id.tvRebate);
		container = (LinearLayout) layoutAnim.findViewById(R.id.container);
		ivImage = (RoundedImageView) layoutAnim.findViewById(R.id.ivImage);

	}

	private void initEvent() {
		ibBack.setOnClickListener(this);
		ibPre.setOnClickListener(this);
		ibRefresh.setOnClickListener(this);
		tvCoupon.setOnClickListener(this);
	}

	private void initData() {
		if (discountObject != null) {
			tvStore.setText(discountObject.name);
			// An is_upto value of "1" picks the "up to" wording. The chosen string is a format
			// pattern that takes the rebate value. is_upto is dereferenced directly, so it must be
			// set.
			String rebate = mContext.getResources().getString(
					discountObject.is_upto.equals("1") ? R.string.discount_rebate_up
							: R.string.discount_rebate);
			tvRebate.setText(String.format(rebate, discountObject.rebate));

			ImageDownLoader.showOnlineImage(discountObject.logo, ivImage,
					R.drawable.ic_empty);
		}

		container.addView(flakeView);
		// Adds twenty flakes. Setting the layer type to none makes the view draw without its own
		// offscreen layer.
		flakeView.addFlakes(20);
		flakeView.setLayerType(View.LAYER_TYPE_NONE, null);

		btnRight.performClick();
		tvTitle.setText(title);
		// The custom client keeps link taps inside this WebView, which builds the history that
		// renderButton reads.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new SampleWebViewClient());
		FLog.e("======================url-----", url);
		webView.loadUrl(url);
		
		mPullRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {

            @Override
            public void onRefresh(PullToRefreshBase<WebView> refreshView) {
            	// A pull reloads the starting address with the uid, not the page currently shown.
            	webView.loadUrl(url);
            }

		});
		
		// The coupon view appears only for a non-empty code. coupon is dereferenced directly, so
		// it must not be null here.
		if (!coupon.equals("")) {
			tvCoupon.setText(coupon);
			tvCoupon.setVisibility(View.VISIBLE);
		}

		// 3秒后安全关闭动画
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Once the three seconds have passed, the overlay is removed here only if the
					// page has already finished. The removal is posted to the UI thread because
					// views may only be touched there. If the page finishes later, onPageFinished
					// does the removal instead.
					Thread.sleep(3000);
					isTimeOut = true;

					if (isLoadFinish && isTimeOut) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								container.removeAllViews();
								layoutAnim.setVisibility(View.GONE);
							}
						});
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});

		thread.start();

	}

	/**
	 * 刷新两个按钮
	 */
	private void renderButton() {
		// Back is enabled only when there is history behind the current page, and forward only
		// when there are pages ahead.
		ibBack.setEnabled(webView.canGoBack());
		ibPre.setEnabled(webView.canGoForward());
	}

	private class SampleWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			renderButton();
			// If the timer has already fired, the overlay is hidden here. The visibility check
			// skips this when the timer's UI task has already hidden it.
			isLoadFinish = true;

			// 已超时且动画仍显示时关闭动画
			if (isTimeOut && isLoadFinish
					&& layoutAnim.getVisibility() == View.VISIBLE) {
				container.removeAllViews();
				layoutAnim.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			FLog.e("======================url", url);
			// Each link loads in this same WebView, and returning true stops the system from
			// handling it elsewhere.
			view.loadUrl(url);
			renderButton();
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// A load error only shows a network-error toast; the page and the overlay are left
			// unchanged.
			ToastUtils.show(mContext, R.string.network_error);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:

			if (webView.canGoBack()) {
				webView.goBack();
			}
			renderButton();
			break;
		case R.id.ibPre:
			if (webView.canGoForward()) {
				webView.goForward();
			}
			renderButton();
			break;
		case R.id.ibRefresh:
			// Reloads the starting address and clears the history, so back and forward navigation
			// start over from there.
			webView.loadUrl(url);
			webView.clearHistory();
			break;
		case R.id.tvCoupon:
			// After the code is copied, the coupon view is left in the selected state.
			TextUtils.Copy(coupon);
			tvCoupon.setSelected(true);
			break;

		default:
			break;
		}
	}

}
