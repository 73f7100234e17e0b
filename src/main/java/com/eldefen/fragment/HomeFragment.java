/*
 * Builds the home screen from one POST to the "index" endpoint: a banner strip, the rebate account
 * totals, a row of stores, a browse-history row and a deals row, with a progress view, an empty
 * view or a network-error view while no data is shown. onCreateView finds the views, initData
 * resets the lists, flags and visibility, and then getData sends the request. On success its
 * listener merges the response into the lists and calls renderView, which inflates one item view
 * per entry. The store and deal lists are filled only while they are empty, but history is
 * replaced on every response. Pulling the outer scroll view reruns getData, pulling a horizontal
 * row acts as a tap on that row's "more" button, and onResume and onPause restart or stop the
 * banner timer and refetch, gated by isShow and isCurrentFragment.
 */
package com.eldefen.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.eldefen.BrowseRecordActivity;
import com.eldefen.DiscountDetailActivity;
import com.eldefen.R;
import com.eldefen.RebateActivity;
import com.eldefen.StoreDetailActivity;
import com.eldefen.log.FLog;
import com.eldefen.model.BannerObject;
import com.eldefen.model.DiscountsObject;
import com.eldefen.model.RebateObject;
import com.eldefen.model.StoreObject;
import com.eldefen.model.res.ResHomeObject;
import com.eldefen.utils.ScreenUtils;
import com.eldefen.utils.connection.BaseConnect;
import com.eldefen.utils.connection.GsonRequest;
import com.eldefen.widget.BannerView;
import com.eldefen.widget.EmptyView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshHorizontalScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollViewExtend;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 主页fragment
 */
public class HomeFragment extends BaseFragment implements OnClickListener {

	/**
	 * Gets the banner list through initData. Its image timer is started on the first non-empty
	 * banner response, stopped in onPause and restarted in onResume.
	 */
	private BannerView									bannerView;
	private ViewGroup									layoutContent, layoutRebateAvailable, layoutRebatePending,
			layoutRebateAll;
	/**
	 * The three row buttons are also clicked in code when their horizontal row is pulled, so a
	 * pull opens the same screen as a tap.
	 */
	private ImageButton									ibRebateMore, ib2RebateMore, ibDealMore, ibHistoryMore;
	private TextView									tvRebateTitle, tv2RebateTitle, tvDealTitle, tvHistoryTitle;
	/**
	 * Label views, which initData fills with fixed strings. The amounts go in the three fields
	 * below.
	 */
	private TextView									tvTotalRebate, tvAvailableRebate, tvPendingRebate;
	/**
	 * Dollar amounts written by renderView from rebateObject: the sum of rebated and pending, then
	 * each part on its own.
	 */
	private TextView									tvCumulationRebate,tvEffectiveRebate,tvEffectedRebate;
	/**
	 * Shared by every logo load in the three rows and built once per view in initData.
	 */
	private DisplayImageOptions							options;
	private EmptyView									emptyView;
	/**
	 * Appended to only while empty, so later responses do not change the deals already held.
	 */
	private ArrayList<DiscountsObject>					dealList;
	/**
	 * rebateList follows the same fill-once rule as dealList. historyList is cleared and refilled
	 * on every successful response.
	 */
	private ArrayList<StoreObject>						rebateList, historyList;
	private ViewGroup									layoutHistoryContent, layoutDeal, layout2Rebate, layoutDealContent,
			layout2RebateContent;
	/**
	 * Last account received. A response without an account keeps the old one, and the empty-screen
	 * test treats a non-null account as content.
	 */
	private RebateObject								rebateObject;
	private ArrayList<View>								view2Rebate;
	/**
	 * Horizontal rows whose pull gesture stands in for a "more" tap rather than a reload.
	 */
	private PullToRefreshHorizontalScrollView			pull_refresh_2rebate, pull_refresh_deal, pull_refresh_history;

	/**
	 * Outer pull-to-refresh. Its refresh runs getData, and both the success and error listeners
	 * call onRefreshComplete so the spinner always stops.
	 */
	private PullToRefreshScrollViewExtend				pull_refresh_view = null;
	private ViewGroup									llProgress_common_progress;

	/**
	 * Whether this list is empty tells getData whether this is the first banner load, the only
	 * case that starts the timer.
	 */
	private ArrayList<BannerObject>						bannerList;
	/**
	 * Shared by the row click handlers and onClick. initData and onClick replace it with a new
	 * Intent.
	 */
	Intent												intent;
	/**
	 * Set when the store row is built, so later renders do not inflate it again.
	 */
	private boolean										is2RebateLoad	= false;
	private boolean										isDealLoad		= false;
	private boolean										isHistoryLoad	= false;

	/**
	 * Read only in onResume and never set to true in this class. Until other code sets it,
	 * resuming neither restarts the banner nor reloads.
	 */
	public boolean										isShow			= false;
	/**
	 * Set in onResume only when isShow is true, so onPause stops the banner timer only after a
	 * matching resume.
	 */
	public boolean										isCurrentFragment = false;

	/**
	 * Taken from getActivity in onCreateView and used to inflate items, resolve strings and build
	 * intents.
	 */
	Context												mContext;
	String tag = "-----";

	/**
	 * Lets the host handle the taps that lead to other sections of the app instead of starting an
	 * activity from here.
	 */
	public static interface OnInnerClickListener {
		void onAccountClick();

		void onDoubleRebateClick();

		void onDealClick();
	}

	/**
	 * Null until setOnInnerClickListener is called. The double-rebate and deal branches of onClick
	 * test it before use.
	 */
	OnInnerClickListener	mOnClickListener;

	public void setOnInnerClickListener(OnInnerClickListener l) {
		this.mOnClickListener = l;
	}

	/**
	 * The order matters: initView must assign every view field before initData writes titles and
	 * visibility and getData's callbacks touch them. initEvent then wires the listeners onto those
	 * same views.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		View messageLayout = initView(inflater);
		initData();
		initEvent();
		FLog.e(tag, "onCreateView");
		return messageLayout;
	}

	private View initView(LayoutInflater inflater) {
		// Inflated with no parent, so the root's layout_ parameters are not resolved here. The
		// returned view is attached by the fragment system.
		View view = inflater.inflate(R.layout.fragment_home, null);
		layout2RebateContent = (ViewGroup) view.findViewById(R.id.layout2RebateContent);
		pull_refresh_2rebate = (PullToRefreshHorizontalScrollView) view.findViewById(R.id.pull_refresh_2rebate);
		tvCumulationRebate = (TextView) view.findViewById(R.id.tvCumulationRebate);
		tvEffectedRebate = (TextView) view.findViewById(R.id.tvEffectedRebate);
		tvEffectiveRebate = (TextView) view.findViewById(R.id.tvEffectiveRebate);
		ibHistoryMore = (ImageButton) view.findViewById(R.id.ibHistoryMore);
		ibRebateMore = (ImageButton) view.findViewById(R.id.ibRebateMore);
		ib2RebateMore = (ImageButton) view.findViewById(R.id.ib2RebateMore);
		ibDealMore = (ImageButton) view.findViewById(R.id.ibDealMore);
		tvRebateTitle = (TextView) view.findViewById(R.id.tvRebateTitle);
		tv2RebateTitle = (TextView) view.findViewById(R.id.tv2RebateTitle);
		tvHistoryTitle = (TextView) view.findViewById(R.id.tvHistoryTitle);
		tvTotalRebate = (TextView) view.findViewById(R.id.tvTotalRebate);
		tvAvailableRebate = (TextView) view.findViewById(R.id.tvAvailableRebate);
		tvPendingRebate = (TextView) view.findViewById(R.id.tvPendingRebate);
		bannerView = (BannerView) view.findViewById(R.id.bannerView);
		bannerView.source = "HOME";
		layoutHistoryContent = (ViewGroup) view.findViewById(R.id.layoutHistoryContent);
		tvDealTitle = (TextView) view.findViewById(R.id.tvDealTitle);
		layoutDealContent = (ViewGroup) view.findViewById(R.id.layoutDealContent);
		layoutDeal = (ViewGroup) view.findViewById(R.id.layoutDeal);
		layout2Rebate = (ViewGroup) view.findViewById(R.id.layout2Rebate);
		pull_refresh_deal = (PullToRefreshHorizontalScrollView) view.findViewById(R.id.pull_refresh_deal);
		pull_refresh_history = (PullToRefreshHorizontalScrollView) view.findViewById(R.id.pull_refresh_history);

		llProgress_common_progress = (ViewGroup) view.findViewById(R.id.llProgress_common_progress);
		emptyView = (EmptyView) view.findViewById(R.id.emptyView);
		layoutContent = (ViewGroup) view.findViewById(R.id.layoutContent);
		pull_refresh_view = (PullToRefreshScrollViewExtend) view.findViewById(R.id.pull_refresh_view);

		layoutRebateAll = (ViewGroup) view.findViewById(R.id.layoutRebateAll);
		layoutRebateAvailable = (ViewGroup) view.findViewById(R.id.layoutRebateAvailable);
		layoutRebatePending = (ViewGroup) view.findViewById(R.id.layoutRebatePending);

		initTop(view);// 初始化头部
		updateNotice();
		return view;
	}

	/**
	 * The lists are created only when null, so they outlive a rebuilt view. Everything else,
	 * including the display options and the progress state, is redone for each new view before the
	 * first fetch.
	 */
	public void initData() {
		if (rebateList == null) {
			rebateList = new ArrayList<StoreObject>();
		}
		if (historyList == null) {
			historyList = new ArrayList<StoreObject>();
		}
		if (dealList == null) {
			dealList = new ArrayList<DiscountsObject>();
		}
		if (bannerList == null) {
			bannerList = new ArrayList<BannerObject>();
		}
		tvRebateTitle.setText(R.string.home_rebate);
		tv2RebateTitle.setText(R.string.home_2rebate);
		tvHistoryTitle.setText(R.string.home_history);
		tvTotalRebate.setText(R.string.home_rebate_cumulation);
		tvAvailableRebate.setText(R.string.home_rebate_effected);
		tvPendingRebate.setText(R.string.home_rebate_effective);
		tvDealTitle.setText(R.string.home_deal);
		// A new view has no store and deal rows yet, though the lists may survive from an earlier one.
		is2RebateLoad = false;
		isDealLoad = false;
		intent = new Intent();
		// Uses ic_empty for an empty URI and ic_error on failure. The reset clears a reused view
		// before loading, and RGB_565 takes 2 bytes per pixel instead of the 4 of ARGB_8888.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.build();

		// Content stays INVISIBLE, keeping its layout space, until a response decides between
		// content and the empty view.
		llProgress_common_progress.setVisibility(View.VISIBLE);
		layoutContent.setVisibility(View.INVISIBLE);
		emptyView.setVisibility(View.GONE);

		getData();
	}

	/**
	 * Sends an empty parameter map through BaseConnect.getParams and parses the reply into
	 * ResHomeObject. Volley runs both listeners on the main thread, so they may touch views
	 * directly.
	 */
	private void getData() {
		Map<String, String> params = new HashMap<String, String>();

		GsonRequest<ResHomeObject> gsonRequest = new GsonRequest<ResHomeObject>(Method.POST, BaseConnect.getUrl("index"), ResHomeObject.class,
				BaseConnect.getParams(params), new Listener<ResHomeObject>() {

					@Override
					public void onResponse(ResHomeObject response) {
						pull_refresh_view.onRefreshComplete();
						// Only code "0" with non-null data is merged and rendered. Any other reply
						// still hides the progress view and runs the empty check below.
						if ("0".equals(response.code) && response.data != null) {
							// update banner list
							if (response.data.banner != null && response.data.banner.size() > 0) {
								// A banner list that is already filled means the timer is running,
								// so it is only reloaded. For example, the first reply with 3
								// banners starts the timer, and a later reply with 4 clears the
								// list, adds the 4 and calls initData alone. A reply with no
								// banners keeps the old ones.
								if (bannerList.size() > 0) {
									bannerList.clear();

									bannerList.addAll(response.data.banner);
									bannerView.initData(bannerList);
								} else {
									bannerList.addAll(response.data.banner);
									bannerView.initData(bannerList);
									bannerView.startImageTimerTask();
								}
							}

							// update rebate account
							if (response.data.account != null) {
								rebateObject = response.data.account;
							}

							// update 2 rebate stores
							if (response.data.stores != null && response.data.stores.size() > 0 && rebateList.size() <= 0) {
								rebateList.addAll(response.data.stores);
							}

							// update browse record
							historyList.clear();
							if (response.data.history != null && response.data.history.size() > 0) {
								historyList.addAll(response.data.history);
							}

							// update deals
							if (response.data.deals != null && response.data.deals.size() > 0 && dealList.size() <= 0) {
								dealList.addAll(response.data.deals);
							}
							renderView();
						}
						llProgress_common_progress.setVisibility(View.GONE);
						// Banners are not counted. For example, a first reply with code "1" leaves
						// all three lists empty and no account, so the empty logo shows. After one
						// good load, a failed code leaves the old content visible.
						if (rebateList.size() <= 0 && historyList.size() <= 0 && dealList.size() <= 0 && rebateObject == null) {
							emptyView.setVisibility(View.VISIBLE);
							emptyView.ivEmpty.setImageResource(R.drawable.empty_logo);
						} else {
							emptyView.setVisibility(View.GONE);
							layoutContent.setVisibility(View.VISIBLE);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						pull_refresh_view.onRefreshComplete();
						FLog.e("===", error.getMessage());
						// The network-error view appears only when nothing has ever loaded.
						// Otherwise the last content stays on screen and the error is only logged.
						if (rebateList.size() <= 0 && historyList.size() <= 0 && dealList.size() <= 0 && rebateObject == null) {
							emptyView.setVisibility(View.VISIBLE);
							emptyView.ivEmpty.setImageResource(R.drawable.img_wifi);
							emptyView.tvEmpty.setText(R.string.network_error);
							llProgress_common_progress.setVisibility(View.GONE);
							layoutContent.setVisibility(View.INVISIBLE);
						} else {
							emptyView.setVisibility(View.GONE);
							layoutContent.setVisibility(View.VISIBLE);
						}
					}
				});
		BaseConnect.doPost(gsonRequest);
	}

	/**
	 * Runs only after a successful response. It updates the account figures and then rebuilds or
	 * hides each of the three rows from the current lists.
	 */
	private void renderView() {
		// update rebate account
		if (rebateObject != null) {
			// "#.##" keeps up to two decimals and drops trailing zeros. Rebated "12.5" plus
			// pending "3.25" shows "$15.75", and "10" plus "5" shows "$15". Both strings are
			// parsed as doubles, so each must hold a number.
			DecimalFormat df = new DecimalFormat("#.##");
			tvCumulationRebate.setText("$"+df.format(Double.parseDouble(rebateObject.rebated)+Double.parseDouble(rebateObject.pending)));
			tvEffectedRebate.setText("$"+rebateObject.rebated);
			tvEffectiveRebate.setText("$"+rebateObject.pending);
		}
		
		// update 2 rebate stores
		final int count2Rebate = rebateList.size();
		if (count2Rebate > 0) {
			// The flag is set on the first render with stores and cleared only when a new view is
			// built, so the row is built once per view; getData never adds more stores while the
			// list is non-empty.
			if (!is2RebateLoad) {
				is2RebateLoad = true;
				layout2Rebate.setVisibility(View.VISIBLE);
				layout2RebateContent.removeAllViews();
				for (int i = 0; i < count2Rebate; i++) {
					View view = View.inflate(mContext, R.layout.item_store, null);
					ImageView ivStore = (ImageView) view.findViewById(R.id.ivStore);
					TextView tvRebate = (TextView) view.findViewById(R.id.tvRebate);
					ImageButton btnFav = (ImageButton) view.findViewById(R.id.btnFav);
					btnFav.setVisibility(View.GONE);
					final StoreObject object = rebateList.get(i);
					ImageLoader.getInstance().displayImage(object.logo, ivStore,
							options);
					// An is_upto of "1" picks the "up to" wording, and the rebate value fills that
					// string's format placeholder. is_upto must not be null, since equals is
					// called on it.
					String rebate = mContext.getResources().getString(object.is_upto.equals("1")?R.string.discount_rebate_up:R.string.discount_rebate);
					tvRebate.setText(String.format(rebate, object.rebate));
					
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// The dimension is read in pixels and truncated to int, and only the left
					// margin is set, giving a gap before each card.
					params.leftMargin = (int) getResources().getDimension(R.dimen.px15);
					view.setLayoutParams(params);
					// Each handler captures its own StoreObject, then reuses the shared intent,
					// setting its target and store_id before starting the store detail screen.
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("store_id", object.id);
							intent.setClass(mContext, StoreDetailActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
					layout2RebateContent.addView(view);
				}
			}
		} else {
			// With no stores the whole section, title included, is hidden.
			layout2Rebate.setVisibility(View.GONE);
		}

		// update browse record
		final int countHistory = historyList.size();
		if (countHistory > 0) {
			// isHistoryLoad is never set to true, so the history row is rebuilt on every render,
			// which matches history being replaced on every response.
			if (!isHistoryLoad) {
				layoutHistoryContent.removeAllViews();
				for (int i = 0; i < countHistory; i++) {
					View view = View.inflate(mContext, R.layout.item_store, null);
					ImageView ivStore = (ImageView) view.findViewById(R.id.ivStore);
					TextView tvRebate = (TextView) view.findViewById(R.id.tvRebate);
					ImageButton btnFav = (ImageButton) view.findViewById(R.id.btnFav);
					btnFav.setVisibility(View.GONE);
					final StoreObject object = historyList.get(i);
					ImageLoader.getInstance().displayImage(object.logo, ivStore,
							options);
					String rebate = mContext.getResources().getString(object.is_upto.equals("1")?R.string.discount_rebate_up:R.string.discount_rebate);
					tvRebate.setText(String.format(rebate, object.rebate));
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.leftMargin = (int) getResources().getDimension(R.dimen.px15);
					view.setLayoutParams(params);
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("store_id", object.id);
							intent.setClass(mContext, StoreDetailActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
					layoutHistoryContent.addView(view);
				}
			}
		} else {
			// The placeholder is made as wide as the screen so the centered text sits in the
			// middle of the horizontally scrolling row.
			layoutHistoryContent.removeAllViews();
			TextView tv = new TextView(mContext);
			tv.setText(R.string.home_history_empty);
			ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(getActivity()), LinearLayout.LayoutParams.WRAP_CONTENT);
			tv.setGravity(Gravity.CENTER);
			tv.setLayoutParams(params);
			layoutHistoryContent.addView(tv);
		}
		// update deals
		final int countDeal = dealList.size();
		// Built once per view like the store row, since dealList is filled only while empty.
		if (countDeal > 0) {
			if (!isDealLoad) {
				isDealLoad = true;
				layoutDeal.setVisibility(View.VISIBLE);
				layoutDealContent.removeAllViews();
				for (int i = 0; i < countDeal; i++) {
					View view = View.inflate(mContext, R.layout.item_deal, null);
					ImageView ivLogo = (ImageView) view.findViewById(R.id.ivLogo);
					TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
					TextView tvRebate = (TextView) view.findViewById(R.id.tvRebate);
					final DiscountsObject object = dealList.get(i);
					ImageLoader.getInstance().displayImage(object.logo, ivLogo,
							options);
					String rebate = mContext.getResources().getString(object.is_upto.equals("1")?R.string.discount_rebate_up:R.string.discount_rebate);
					tvRebate.setText(String.format(rebate, object.rebate));
					tvTitle.setText(object.title);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.leftMargin = (int) getResources().getDimension(R.dimen.px15);
					view.setLayoutParams(params);
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							// The whole deal goes to the detail screen as a Serializable under
							// "object", not just an id.
							bundle.putSerializable("object", object);
							intent.setClass(mContext, DiscountDetailActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
					layoutDealContent.addView(view);
				}
			}
		} else {
			// With no deals the whole deal section is hidden.
			layoutDeal.setVisibility(View.GONE);
		}
	}

	/**
	 * Must run after initView, since every listener is set on a view field found there.
	 */
	private void initEvent() {
		pull_refresh_2rebate.setOnRefreshListener(new OnRefreshListener<HorizontalScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<HorizontalScrollView> refreshView) {
				// Routes through onClick exactly like a tap, then completes the refresh at once so
				// the pull spinner does not stay visible.
				ib2RebateMore.performClick();
				pull_refresh_2rebate.onRefreshComplete();
			}
		});
		pull_refresh_deal.setOnRefreshListener(new OnRefreshListener<HorizontalScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<HorizontalScrollView> refreshView) {
				ibDealMore.performClick();
				pull_refresh_deal.onRefreshComplete();
			}
		});
		pull_refresh_history.setOnRefreshListener(new OnRefreshListener<HorizontalScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<HorizontalScrollView> refreshView) {
				ibHistoryMore.performClick();
				pull_refresh_history.onRefreshComplete();
			}
		});

		ibHistoryMore.setOnClickListener(this);
		ibRebateMore.setOnClickListener(this);
		ib2RebateMore.setOnClickListener(this);
		ibDealMore.setOnClickListener(this);

		// Only this outer pull reloads data. The horizontal pulls above never fetch.
		pull_refresh_view.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				getData();
			}
		});
		layoutRebateAll.setOnClickListener(this);
		layoutRebateAvailable.setOnClickListener(this);
		layoutRebatePending.setOnClickListener(this);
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

	/**
	 * Stops the timer only if onResume marked this fragment current and banners exist, mirroring
	 * the start conditions.
	 */
	@Override
	public void onPause() {
		super.onPause();
		FLog.e(tag, "onPause");
		if (isCurrentFragment) {
			isCurrentFragment = false;
			if (bannerList != null && bannerList.size() > 0) {
				bannerView.stopImageTimerTask();
			}
		}
	}

	/**
	 * When shown, marks the fragment current, restarts the banner timer if banners have loaded,
	 * and refetches through GetDataTask. Because of the fill-once rule, only the account, banners
	 * and history can change.
	 */
	@Override
	public void onResume() {
		super.onResume();
		FLog.e(tag, "onResume");
		if (isShow) {
			isCurrentFragment = true;
			if (bannerList != null && bannerList.size() > 0) {
				bannerView.startImageTimerTask();
			}
			new GetDataTask().execute();
		}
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

	/**
	 * Also reached through performClick from the horizontal pulls. The available and pending areas
	 * open RebateActivity with "object" set to "available" or "pending", while ibRebateMore opens
	 * it with no extra.
	 */
	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		// A fresh intent per click, so no extra of an earlier click goes along.
		intent = new Intent();
		switch (v.getId()) {
		// The account area and the two row "more" buttons are handed to the host listener rather
		// than starting an activity here.
		case R.id.layoutRebateAll:
			mOnClickListener.onAccountClick();
			break;
		case R.id.layoutRebateAvailable:
			bundle.putString("object", "available");
			intent.setClass(mContext, RebateActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.layoutRebatePending:
			bundle.putString("object", "pending");
			intent.setClass(mContext, RebateActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.ib2RebateMore:
			if (mOnClickListener != null) {
				mOnClickListener.onDoubleRebateClick();
			}
			break;
		case R.id.ibDealMore:
			if (mOnClickListener != null) {
				mOnClickListener.onDealClick();
			}
			break;
		case R.id.ibHistoryMore:
			intent.setClass(mContext, BrowseRecordActivity.class);
			startActivity(intent);
			break;
		case R.id.ibRebateMore:
			intent.setClass(mContext, RebateActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Only doInBackground does any work. It starts the request through getData and always returns
	 * true, and the result is not read.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			getData();
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}
}
