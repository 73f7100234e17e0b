/*
 * Shows one store's page: its logo, a rebate line, a list of its deals, and two HTML sections that
 * three tab buttons swap in. onCreate reads the store id from the launching intent. It then runs
 * initView to bind widgets, initData to build the adapter and POST the store request, and
 * initEvent to wire listeners. initData must come before initEvent because the adapter it creates
 * is what initEvent attaches to. When the response succeeds, renderView fills the header and
 * appends deals to mList, the list the adapter shares. The tab clicks toggle between the list, the
 * WebView and the empty view, and collect posts favourite toggles for the store or a deal.
 */
package com.eldefen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.eldefen.adapter.DiscountsAdapter;
import com.eldefen.log.FLog;
import com.eldefen.model.DiscountsObject;
import com.eldefen.model.StoreDetailObject;
import com.eldefen.model.res.BaseReturnObject;
import com.eldefen.model.res.ResStroeObject;
import com.eldefen.utils.connection.BaseConnect;
import com.eldefen.utils.connection.GsonRequest;
import com.eldefen.utils.connection.ImageDownLoader;
import com.eldefen.widget.EmptyView;
import com.eldefen.widget.FullListView;
import com.eldefen.widget.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class StoreDetailActivity extends BaseActivity implements View.OnClickListener {

	private RoundedImageView ivLogo;
	private TextView tvRebate;
	private FullListView llDiscount;
	private Button btnStoreDiscount;
	private Button btnStoreDetail;
	private Button btnStoreRebate;
	private WebView wvContent;
	private EmptyView emptyView;

	/**
	 * Backing list of mAdapter; renderView appends to it and collect updates entries by position,
	 * so it must stay the instance the adapter was built with.
	 */
	private ArrayList<DiscountsObject> mList;
	private DiscountsAdapter mAdapter;
	private DisplayImageOptions options;
	/**
	 * This activity, for the adapter and request callbacks.
	 */
	Context mContext;
	/**
	 * Kept non-null so the request parameter gets "" rather than null when the intent has no
	 * "store_id".
	 */
	String storeId = "";
	/**
	 * Set to true after a store favourite request returns code "0".
	 */
	boolean isCollect = false;
	/**
	 * Null until getData receives a successful response; the logo and tab handlers check it before
	 * reading fields.
	 */
	private StoreDetailObject mStoreObject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_detail);
		mContext = this;
		Intent intent = getIntent();
		Bundle bunde = intent.getExtras();
		// The extras may be absent and getString returns null for a missing key; both cases fall
		// back to the empty id.
		if (bunde != null) {
			storeId = bunde.getString("store_id");
		}
		if (storeId == null) {
			storeId = "";
		}
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		initTop();
		// The selected state of this top-bar button marks the store as a favourite; renderView
		// sets it from the server value.
		btnRight.setImageResource(R.drawable.selector_btn_fav);

		ivLogo = (RoundedImageView) findViewById(R.id.ivLogo);
		tvRebate = (TextView) findViewById(R.id.tvRebate);
		llDiscount = (FullListView) findViewById(R.id.llDiscount);
		btnStoreDiscount = (Button) findViewById(R.id.btnStoreDiscount);
		btnStoreDetail = (Button) findViewById(R.id.btnStoreDetail);
		btnStoreRebate = (Button) findViewById(R.id.btnStoreRebate);
		wvContent = (WebView) findViewById(R.id.wvContent);
		emptyView = (EmptyView) findViewById(R.id.emptyView);

		emptyView.ivEmpty.setImageResource(R.drawable.empty_logo);
	}

	private void initEvent() {
		btnRight.setOnClickListener(this);
		// Every position these callbacks receive indexes mList, the same list the adapter
		// displays.
		mAdapter.setOnInnerClickListener(new DiscountsAdapter.OnInnerClickListener() {

			@Override
			public void onCopyClick(int position) {

			}

			@Override
			public void onCollectClick(int position, View v) {
				collect("deal",mList.get(position).id, position, v);
			}

			@Override
			public void onBuyClick(int position) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Hands the whole deal, with the store fields copied in by renderView, to the
				// detail screen.
				bundle.putSerializable("object", mList.get(position));
				intent.setClass(mContext, DiscountDetailActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		btnStoreDiscount.setOnClickListener(this);
		btnStoreDetail.setOnClickListener(this);
		btnStoreRebate.setOnClickListener(this);
		ivLogo.setOnClickListener(this);
	}

	private void initData() {
		// The deals tab is the one shown at start, so its button starts selected to match.
		btnStoreDiscount.setSelected(true);
		WebSettings webSettings = wvContent.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wvContent.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mList = new ArrayList<DiscountsObject>();
		mAdapter = new DiscountsAdapter(mContext, mList);
		llDiscount.setAdapter(mAdapter);

		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.build();// 构建完成

		getData();
	}

	private void getData() {
		// The body carries action "store" and the id, wrapped by BaseConnect.getParams and posted
		// to the "info" endpoint.
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "store");
		params.put("store_id", storeId);

		GsonRequest<ResStroeObject> gsonRequest = new GsonRequest<ResStroeObject>(Method.POST, BaseConnect.getUrl("info"),
				ResStroeObject.class, BaseConnect.getParams(params), new Response.Listener<ResStroeObject>() {

					@Override
					public void onResponse(ResStroeObject response) {
						// Only code "0" with non-null data fills the screen; any other code, and
						// any network error (its listener is empty), leave the layout as
						// initialised.
						if ("0".equals(response.code)) {
							if (response.data != null) {
								mStoreObject = response.data;
								renderView();
							}
						}
						FLog.e("===", response.toString());
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		BaseConnect.doPost(gsonRequest);
	}

	private void renderView() {
		btnRight.setVisibility(View.VISIBLE);
		// An is_collect of "1" shows the favourite button as selected.
		btnRight.setSelected(mStoreObject.is_collect.equals("1"));
		tvTitle.setText(mStoreObject.name);

		ImageDownLoader.showOnlineImage(mStoreObject.logo, ivLogo, R.drawable.logo_error);
		String rebate = "";
		// An is_upto of "1" picks the "up to" wording; either string is then formatted with the
		// rebate value.
		if (mStoreObject.is_upto.equals("1")) {
			rebate = mContext.getResources().getString(R.string.discount_rebate_up);
		} else {
			rebate = mContext.getResources().getString(R.string.discount_rebate);
		}
		tvRebate.setText(String.format(rebate, mStoreObject.rebate));
		mAdapter.setLogo(mStoreObject.logo);
		// Each deal takes the store's logo, is_upto and rebate, so a store with rebate "5" and
		// is_upto "1" gives every deal row that same "up to" text.
		if (mStoreObject.deals != null && mStoreObject.deals.list != null && mStoreObject.deals.list.size() > 0) {
			int size = mStoreObject.deals.list.size();
			for (int i = 0; i < size; i++) {
				DiscountsObject discountObject = mStoreObject.deals.list.get(i);
				discountObject.logo = mStoreObject.logo;
				discountObject.is_upto = mStoreObject.is_upto;
				discountObject.rebate = mStoreObject.rebate;
				mList.add(discountObject);
			}
			mAdapter.notifyDataSetChanged();
		}
		// The empty view appears when the store has no deals, since the deals tab is the one
		// showing.
		if (mList.size() <= 0) {
			emptyView.setVisibility(View.VISIBLE);
			emptyView.tvEmpty.setText(R.string.store_rebate_deal_empty);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRight:
			// The store toggle passes position 0, which collect ignores for type "store", and
			// animates this button.
			collect("store",mStoreObject.id, 0,  btnRight);
			break;
		case R.id.ivLogo:
			// The logo opens the same detail screen, but with the store's URL and name instead of
			// a deal object.
			if(mStoreObject != null) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("web_url", mStoreObject.url);
				bundle.putString("title", mStoreObject.name);
				intent.setClass(mContext, DiscountDetailActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.btnStoreDiscount:
			// Resets all three buttons and hides the empty view, so each case shows it again only
			// when its own content is missing.
			clearFilterButtonStatus();
			btnStoreDiscount.setSelected(true);
			wvContent.setVisibility(View.GONE);
			llDiscount.setVisibility(View.VISIBLE);
			
			if (mList.size() <= 0) {
				emptyView.setVisibility(View.VISIBLE);
				emptyView.tvEmpty.setText(R.string.store_rebate_deal_empty);
			}
			break;
		case R.id.btnStoreDetail:
			clearFilterButtonStatus();
			btnStoreDetail.setSelected(true);
			llDiscount.setVisibility(View.GONE);
			
			// A null or empty content counts as no content.
			if (mStoreObject != null && !TextUtils.isEmpty(mStoreObject.content)) {
				wvContent.setVisibility(View.VISIBLE);

				// Every img element gets style width:100% before the HTML is rebuilt, so <img
				// src="a.png"> is loaded as <img src="a.png" style="width:100%">; any earlier
				// style attribute is replaced.
				Document document = Jsoup.parse(mStoreObject.content);
				Elements elements = document.getElementsByTag("img");

				if (elements.size() != 0) {
					for (Element e : elements) {
						e.attr("style", "width:100%");
					}
				}
				String newHtmlContent = document.toString();

				wvContent.loadDataWithBaseURL(null, newHtmlContent, "text/html", "utf-8", null);
			} else {
				wvContent.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				emptyView.tvEmpty.setText(R.string.store_rebate_info_empty);
			}
			break;
		case R.id.btnStoreRebate:
			clearFilterButtonStatus();
			btnStoreRebate.setSelected(true);
			// The WebView is shown before the check and hidden again in the else branch when there
			// is no reminder HTML.
			wvContent.setVisibility(View.VISIBLE);
			llDiscount.setVisibility(View.GONE);
			
			// The rebate tab renders the reminder field with the same image-width rewrite as the
			// detail tab.
			if (mStoreObject != null && !TextUtils.isEmpty(mStoreObject.reminder)) {
				Document document = Jsoup.parse(mStoreObject.reminder);
				Elements elements = document.getElementsByTag("img");
				
				if (elements.size() != 0) {
					for (Element e : elements) {
						e.attr("style", "width:100%");
					}
				}
				String newHtmlContent = document.toString();
				
				wvContent.loadDataWithBaseURL(null, newHtmlContent, "text/html", "utf-8", null);
			} else {
				wvContent.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				emptyView.tvEmpty.setText(R.string.store_rebate_detail_empty);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Leaves no tab selected and the empty view hidden; each tab case selects its own button right
	 * after.
	 */
	private void clearFilterButtonStatus() {
		btnStoreDiscount.setSelected(false);
		btnStoreRebate.setSelected(false);
		btnStoreDetail.setSelected(false);
		emptyView.setVisibility(View.GONE);
	}

	/**
	 * Posts type and id to "misc/collect"; nothing happens on a non-zero code or on a network
	 * error. On code "0" it broadcasts "language_change" with keywords set to the type. For a deal
	 * it flips that entry's is_collect and updates the tapped view when the animation ends. For a
	 * store it flips the view's selection instead.
	 */
	private void collect(final String type,String id, final int position, final View v) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("value", id);

		GsonRequest<BaseReturnObject> gsonRequest = new GsonRequest<BaseReturnObject>(Method.POST,
				BaseConnect.getUrl("misc/collect"), BaseReturnObject.class, BaseConnect.getParams(params),
				new Response.Listener<BaseReturnObject>() {

					@Override
					public void onResponse(BaseReturnObject response) {
						if ("0".equals(response.code)) {
							if(type.equals("deal")){
								Intent mIntent = new Intent("language_change");
								mIntent.putExtra("keywords", "deal");
								sendBroadcast(mIntent);
								
								final DiscountsObject discountObject = mList.get(position);
								// Flips locally: "1" becomes "0", and any other value, null
								// included, becomes "1".
								discountObject.is_collect = "1".equals(discountObject.is_collect) ? "0" : "1";
								mList.set(position, discountObject);
								
								Animation scaleAnim = AnimationUtils.loadAnimation(mContext,
										R.anim.scale_anim);
								// A repeat count of 1 with REVERSE plays the scale forward and
								// then back, so the view returns to its size.
								scaleAnim.setRepeatMode(Animation.REVERSE);
								scaleAnim.setRepeatCount(1);
								v.startAnimation(scaleAnim);
								scaleAnim.setAnimationListener(new Animation.AnimationListener() {

									@Override
									public void onAnimationStart(Animation animation) {
									}

									@Override
									public void onAnimationRepeat(Animation animation) {
									}

									@Override
									public void onAnimationEnd(Animation animation) {
										// Selection follows the flipped value only once the
										// grow-and-shrink finishes.
										v.setSelected(discountObject.is_collect.equals("1"));
									}
								});
							}else{
								isCollect = true;
								Intent mIntent = new Intent("language_change");
								mIntent.putExtra("keywords", "store");
								sendBroadcast(mIntent);
								
								Animation scaleAnim = AnimationUtils.loadAnimation(mContext,
										R.anim.scale_anim);
								scaleAnim.setRepeatMode(Animation.REVERSE);
								scaleAnim.setRepeatCount(1);
								v.startAnimation(scaleAnim);
								scaleAnim.setAnimationListener(new Animation.AnimationListener() {
									
									@Override
									public void onAnimationStart(Animation animation) {
									}
									
									@Override
									public void onAnimationRepeat(Animation animation) {
									}
									
									@Override
									public void onAnimationEnd(Animation animation) {
										// Here v is btnRight, so this inverts the store button:
										// selected becomes unselected and the reverse.
										v.setSelected(!btnRight.isSelected());
									}
								});
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		BaseConnect.doPost(gsonRequest);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

}
