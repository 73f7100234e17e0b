/*
 * Shows a paged grid of stores filtered by one of three tabs, with a banner strip on top,
 * pull-down refresh and pull-up paging. getData posts the current type, page and page size. Its
 * response listener then fills mList, loads the banners once, reads the total count and advances
 * page only while items remain. onFooterRefresh uses that total to decide whether to fetch more.
 * Tab clicks and header refresh reset page to 1, so the next response replaces the list instead of
 * extending it. A tap on a store's collect control posts a toggle and flips that store's
 * is_collect flag on success.
 */
package com.eldefen.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.eldefen.R;
import com.eldefen.StoreDetailActivity;
import com.eldefen.adapter.StoreAdapter;
import com.eldefen.adapter.StoreAdapter.OnInnerClickListener;
import com.eldefen.log.FLog;
import com.eldefen.model.BannerObject;
import com.eldefen.model.StoreObject;
import com.eldefen.model.res.BaseReturnObject;
import com.eldefen.model.res.ResStroePageObject;
import com.eldefen.utils.connection.BaseConnect;
import com.eldefen.utils.connection.GsonRequest;
import com.eldefen.widget.BannerView;
import com.eldefen.widget.EmptyView;
import com.eldefen.widget.FullGirdView;
import com.eldefen.widget.PullToRefreshView;
import com.eldefen.widget.PullToRefreshView.OnFooterRefreshListener;
import com.eldefen.widget.PullToRefreshView.OnHeaderRefreshListener;
import com.eldefen.widget.StickyScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StoreFragment extends BaseFragment implements
		OnClickListener, OnHeaderRefreshListener, OnFooterRefreshListener {

	/**
	 * Sent as the action parameter of every page request to the info endpoint.
	 */
	private static final String action = "stores";

	private Context mContext;

	private ViewGroup llProgress_common_progress;
	private ViewGroup layoutContent;

	private EmptyView emptyView;
	
	private FullGirdView lvList;

	private ArrayList<StoreObject> mList;
	private StoreAdapter adapter;
	
	private PullToRefreshView mPullToRefreshView;
	private StickyScrollView scrollview;
	
	private BannerView mBannerView;
	private ArrayList<BannerObject> bannerList;

	private Button btnHot;
	private Button btn2Rebate;
	private Button btnAll;

	/**
	 * Sent as page_size; together with total it decides how many footer pulls it takes to reach
	 * the end.
	 */
	private int pageSize = 30;
	/**
	 * Next page to request; initData, a tab click and a header pull set it back to 1, and a
	 * response raises it only when more items remain.
	 */
	private int page = 1;

	/**
	 * Item count reported by the server; onFooterRefresh stops fetching once mList holds this
	 * many.
	 */
	private int total = 0;

	/**
	 * Filter sent to the server, set to "hot", "double" or "all" by the tabs; setType must run
	 * before onCreateView for the first load and the selected tab to use it.
	 */
	private String type = "hot";

	/**
	 * True while a page request is on its way; a footer pull then asks for nothing more.
	 */
	private boolean loading = false;

	/**
	 * Counts the page requests sent; only the response of the latest one is shown.
	 */
	private int requests = 0;

	/**
	 * Tag for the lifecycle log lines below.
	 */
	String tag = "-----";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mContext = getActivity();

		View messageLayout = initView(inflater);

		// initData needs the views found by initView, and initEvent adds listeners to those same
		// views, so the three calls keep this order.
		initData();

		initEvent();

		return messageLayout;
	}

	private View initView(LayoutInflater inflater) {

		View view = inflater.inflate(R.layout.fragment_store, null);
		
		initTop(view);
		
		updateNotice();

		lvList = (FullGirdView) view.findViewById(R.id.gridview);
		
		mBannerView = (BannerView) view.findViewById(R.id.bannerView);
		mBannerView.source = "STORE";
		
		scrollview = (StickyScrollView) view.findViewById(R.id.scrollview);
		
		mPullToRefreshView = (PullToRefreshView) view
				.findViewById(R.id.refreshView);
		
		btnHot = (Button) view.findViewById(R.id.btnHot);
		btn2Rebate = (Button) view.findViewById(R.id.btn2Rebate);
		btnAll = (Button) view.findViewById(R.id.btnAll);

		llProgress_common_progress = (ViewGroup) view
				.findViewById(R.id.llProgress_common_progress);
		
		emptyView = (EmptyView) view.findViewById(R.id.emptyView);
		emptyView.ivEmpty.setImageResource(R.drawable.empty_logo);
		
		layoutContent = (ViewGroup) view
				.findViewById(R.id.layoutContent);

		return view;

	}

	public void initData() {

		btnHot.setText(R.string.store_hot);
		btn2Rebate.setText(R.string.store_2rebate);
		btnAll.setText(R.string.store_all);

		mList = new ArrayList<StoreObject>();
		adapter = new StoreAdapter(mContext, mList);
		adapter.setShowFav(true);
		lvList.setAdapter(adapter);
		
		bannerList = new ArrayList<BannerObject>();

		clearFilterButtonStatus();

		// An unknown type selects no tab but is still sent to the server.
		if (type.equals("hot")) {
			btnHot.setSelected(true);
		} else if (type.equals("double")) {
			btn2Rebate.setSelected(true);
		} else if (type.equals("all")) {
			btnAll.setSelected(true);
		}

		page = 1;

		// On first load only the inline progress shows; the content stays INVISIBLE until a
		// response or error arrives.
		llProgress_common_progress.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		layoutContent.setVisibility(View.INVISIBLE);
		
		getData();
	}
	
	public void setType(String type) {
		
		this.type = type;
	}

	private void initEvent() {

		btnHot.setOnClickListener(this);
		btn2Rebate.setOnClickListener(this);
		btnAll.setOnClickListener(this);
		
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		
		lvList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// position indexes mList directly, so the adapter must show mList in the same
				// order.
				bundle.putString("store_id", mList.get(position).id);
				intent.setClass(mContext, StoreDetailActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				
			}
		});
		
	}

	/**
	 * Posts a collect toggle for value under the given type; this parameter hides the type field.
	 * If the reply code is "0" and the type is "store", it flips is_collect at position between
	 * "0" and "1" and plays a scale animation on v. Any other code, and any network error, changes
	 * nothing.
	 */
	private void collect(final String type, final String value, final int position, final View v) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("value", value);
		
		GsonRequest<BaseReturnObject> gsonRequest = new GsonRequest<BaseReturnObject>(Method.POST,
				BaseConnect.getUrl("misc/collect"), BaseReturnObject.class,
				BaseConnect.getParams(params),

				new Response.Listener<BaseReturnObject>() {

					@Override
					public void onResponse(BaseReturnObject response) {

						if ("0".equals(response.code)) {
							
							if (type.equals("store")) {
							
								final StoreObject object = mList.get(position);
								object.is_collect = "1".equals(object.is_collect) ? "0" : "1";
								mList.set(position, object);
								
								Animation scale = AnimationUtils.loadAnimation(mContext, R.anim.scale_anim);
						    	// REVERSE with one repeat plays the scale forward and then back,
						    	// so the view ends at its normal size.
						    	scale.setRepeatMode(Animation.REVERSE);
						    	scale.setRepeatCount(1); 
						    	v.startAnimation(scale);
						    	
						    	scale.setAnimationListener(new AnimationListener() {
									
									@Override
									public void onAnimationStart(Animation animation) {}
									
									@Override
									public void onAnimationRepeat(Animation animation) {}
									
									@Override
									public void onAnimationEnd(Animation animation) {
										// The selected state is applied only after both passes of
										// the animation have run.
										v.setSelected(object.is_collect.equals("1"));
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

	/**
	 * Posts one page request for the current type and page. On success it replaces the list for
	 * page 1, appends for later pages, and then shows either the grid or the empty view. For
	 * example, with 75 stores, pages 1 and 2 bring mList to 30 and then 60, and page rises to 2
	 * and then 3. Page 3 brings mList to 75, equal to total, so page stays 3 and the next footer
	 * pull ends paging.
	 */
	private void getData() {

		Map<String, String> params = new HashMap<String, String>();
		params.put("page_size", String.valueOf(pageSize));
		params.put("page", String.valueOf(page));
		params.put("type", type);
		params.put("action", action);
		// A response to an earlier request (another tab, or a page before a refresh) is dropped.
		final int request = ++requests;
		loading = true;

		GsonRequest<ResStroePageObject> gsonRequest = new GsonRequest<ResStroePageObject>(Method.POST,
				BaseConnect.getUrl("info"), ResStroePageObject.class,
				BaseConnect.getParams(params),

				new Response.Listener<ResStroePageObject>() {

					@Override
					public void onResponse(ResStroePageObject response) {
						
						if (request != requests) {
							return;
						}
						loading = false;
						BaseConnect.dismissProgress();
						
						// The old list is cleared only here, so during a refresh the previous
						// items stay on screen until the new page arrives.
						if (1 == page) {
							mList.clear();
						}
						if (response.data != null) {
							if (response.data.list != null && response.data.list.size() > 0) {
								mList.addAll(response.data.list);
							}
							// Banners load only while bannerList is empty, so later pages and
							// refreshes keep the first set.
							if (response.data.banner != null && bannerList.size() == 0) {
								bannerList.addAll(response.data.banner);
								mBannerView.initData(bannerList);
							}
							// An empty count leaves the previous total in place.
							if (!response.data.count.equals("")) {
								total = Integer.parseInt(response.data.count);
							}
			
							if (mList.size() < total) {
								page++;
							}
						}
						
						llProgress_common_progress.setVisibility(View.GONE);
						if (mList.size() > 0) {
							emptyView.setVisibility(View.GONE);
							layoutContent.setVisibility(View.VISIBLE);
						} else {
							// The image is set again because the error path may have swapped it
							// for the wifi image.
							emptyView.ivEmpty.setImageResource(R.drawable.empty_logo);
							emptyView.tvEmpty.setText(R.string.empty_default);
							emptyView.setVisibility(View.VISIBLE);
							layoutContent.setVisibility(View.INVISIBLE);
						}
						
						adapter.notifyDataSetChanged();
						// The inner click listener is set again on every response; it looks up the
						// store id by position in mList.
						adapter.setOnInnerClickListener(new OnInnerClickListener() {

							@Override
							public void onCollectClick(int position, View v) {
			
								collect("store", mList.get(position).id, position, v);
							}
						});

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						// Clearing loading lets a later footer pull ask for the same page again,
						// since page was not advanced.
						loading = false;
						BaseConnect.dismissProgress();
						
						llProgress_common_progress.setVisibility(View.GONE);
						if (mList.size() > 0) {
							emptyView.setVisibility(View.GONE);
							layoutContent.setVisibility(View.VISIBLE);
						} else {
							emptyView.ivEmpty.setImageResource(R.drawable.img_wifi);
							emptyView.tvEmpty.setText(R.string.network_error);
							emptyView.setVisibility(View.VISIBLE);
							layoutContent.setVisibility(View.INVISIBLE);
						}
					}
				});
		
		BaseConnect.doPost(gsonRequest);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FLog.e(tag, "onCreate");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		FLog.e(tag, "onDestroy");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		FLog.e(tag, "onPause");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		FLog.e(tag, "onResume");
		
		lvList.setFocusable(false); 
		lvList.setFocusableInTouchMode(false);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		FLog.e(tag, "onStart");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		FLog.e(tag, "onStop");
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {

		// The footer spinner is closed at once; any page request runs in the background.
		mPullToRefreshView.onFooterRefreshComplete();

		// A page still on its way is not requested again.
		if (loading) {
			return;
		}
		if (mList.size() < total) {
			getData();
		} else {
			// Every item is loaded; passing true marks the footer as finished until a header
			// refresh passes false.
			mPullToRefreshView.setFooterRefreshComplete(true);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

		mPullToRefreshView.onHeaderRefreshComplete();
		// Re-enables footer paging that a fully loaded list may have closed.
		mPullToRefreshView.setFooterRefreshComplete(false);

		page = 1;
		getData();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnHot:

			clearFilterButtonStatus();
			btnHot.setSelected(true);
			type = "hot";
			page = 1;

			// A progress dialog covers tab changes; the response and error listeners in getData
			// dismiss it.
			BaseConnect.showProgress(mContext,
					getResources().getString(R.string.progressing));
			getData();
			break;
		case R.id.btn2Rebate:

			clearFilterButtonStatus();
			btn2Rebate.setSelected(true);
			type = "double";
			page = 1;

			BaseConnect.showProgress(mContext,
					getResources().getString(R.string.progressing));
			getData();
			break;
		case R.id.btnAll:

			clearFilterButtonStatus();
			btnAll.setSelected(true);
			type = "all";
			page = 1;

			BaseConnect.showProgress(mContext,
					getResources().getString(R.string.progressing));
			getData();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Deselects all three tabs so that exactly one can be selected next.
	 */
	private void clearFilterButtonStatus() {

		btn2Rebate.setSelected(false);
		btnAll.setSelected(false);
		btnHot.setSelected(false);
	}

}
