/*
 * Shows a paged list of deals from the server's "info" endpoint, sortable by popularity or newness
 * and filterable by a category picked from a drop-down popup. getData builds each request from
 * shared fields (page, pageSize, cate_id, order, updown). Its response handler replaces the list
 * when page is 1, appends otherwise, and advances page while fewer items than the server's count
 * are loaded. Pull-down, pull-up, reaching the last item, the sort taps and the category picks
 * each set or reuse those fields and then call getData. Tapping an item's collect control flips
 * its collected flag once the server confirms.
 */
package com.eldefen.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.eldefen.DiscountDetailActivity;
import com.eldefen.R;
import com.eldefen.adapter.DiscountCategoryAdapter;
import com.eldefen.adapter.DiscountsAdapter;
import com.eldefen.common.Constant;
import com.eldefen.db.CategoryDB;
import com.eldefen.log.FLog;
import com.eldefen.model.BannerObject;
import com.eldefen.model.CategoryObject;
import com.eldefen.model.DiscountsObject;
import com.eldefen.model.res.BaseReturnObject;
import com.eldefen.model.res.ResCategoryObject;
import com.eldefen.model.res.ResDiscountsPageObject;
import com.eldefen.utils.ToastUtils;
import com.eldefen.utils.connection.BaseConnect;
import com.eldefen.utils.connection.GsonRequest;
import com.eldefen.widget.EmptyView;
import com.eldefen.widget.FilterView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DiscountsFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Sent as the "action" parameter of every page request.
	 */
	private static final String action = "deals";
	private PullToRefreshListView mPullRefreshListView;
	private ListView lvList;
	private DiscountsAdapter adapter;
	private ArrayList<DiscountsObject> mList;
	private ArrayList<BannerObject> bannerList;
	private EmptyView emptyView;
	private ViewGroup llProgress_common_progress;
	/**
	 * pageSize goes out as page_size, page is the 1-based page to ask for next, and total is the
	 * server's item count. Example: with total 25, mList holds 10 after page 1 and 20 after page
	 * 2, so page moves to 2 and then 3. After page 3 mList holds 25, page stays 3, and pull-up
	 * stops fetching.
	 */
	private int pageSize = 10;
	private int page = 1;
	private int total = 0;
	// loading is true while a page request is on its way; requests counts the page requests sent,
	// and only the latest one's response is shown.
	private boolean loading = false;
	private int requests = 0;
	private Context mContext;
	private FilterView tvPopular;
	private FilterView tvNew;
	private TextView tvCategory;
	private ViewGroup layoutPopular;
	private ViewGroup layoutNew;
	private ViewGroup layoutCategory;
	/**
	 * Sent unchanged with each page request; an empty cate_id means all categories, and order and
	 * updown stay empty until a sort header is tapped.
	 */
	private String cate_id = "";
	private String order = "";
	private String updown = "";

	private ListView popListView;
	private PopupWindow mPopupWindow;
	private View popupView;
	private ArrayList<CategoryObject> categoryList;
	private DiscountCategoryAdapter categoryAdapter;

	String tag = "-----";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The hosting activity; showPopWindow casts it to Activity to read the screen size.
		mContext = getActivity();
		View messageLayout = initView(inflater);
		initData();
		initEvent();

		return messageLayout;
	}

	/**
	 * Looks up every view that initData and initEvent use, so it must run before them.
	 */
	private View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_discounts, null);
		initTop(view);
		updateNotice();
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		lvList = mPullRefreshListView.getRefreshableView();
		tvPopular = (FilterView) view.findViewById(R.id.tvPopular);
		tvNew = (FilterView) view.findViewById(R.id.tvNew);
		tvCategory = (TextView) view.findViewById(R.id.tvCategory);
		layoutPopular = (ViewGroup) view.findViewById(R.id.layoutPopular);
		layoutNew = (ViewGroup) view.findViewById(R.id.layoutNew);
		layoutCategory = (ViewGroup) view.findViewById(R.id.layoutCategory);
		llProgress_common_progress=(ViewGroup) view.findViewById(R.id.llProgress_common_progress);
		// Both getData handlers set this view's image and text: the default logo after a response,
		// the network picture after a failure.
		emptyView=new EmptyView(mContext);
		mPullRefreshListView.setEmptyView(emptyView);
		return view;
	}

	/**
	 * The adapter is bound to mList itself, so getData changes that list in place and then calls
	 * notifyDataSetChanged. The progress overlay stays up and the list stays hidden until the
	 * first response or error swaps them. The category load starts at the same time.
	 */
	public void initData() {
		tvPopular.setText(R.string.discount_popular);
		tvNew.setText(R.string.discount_discount);
		tvCategory.setText(R.string.discount_category);
		mList = new ArrayList<DiscountsObject>();
		adapter = new DiscountsAdapter(mContext, mList);
		lvList.setAdapter(adapter);
		bannerList = new ArrayList<BannerObject>();
		llProgress_common_progress.setVisibility(View.VISIBLE);
		mPullRefreshListView.setVisibility(View.GONE);
		page = 1;
		getData();
		getCategory();
	}

	private void initEvent() {
		adapter.setOnInnerClickListener(new DiscountsAdapter.OnInnerClickListener() {

			@Override
			public void onCollectClick(final int position, final View v) {
				// The "deal" type selects the branch in collect's response that updates this row.
				collect("deal", mList.get(position).id, position, v);
			}

			@Override
			public void onBuyClick(int position) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The whole item is passed to the detail screen as a serializable extra under
				// "object".
				bundle.putSerializable("object", mList.get(position));
				intent.setClass(mContext, DiscountDetailActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}

			@Override
			public void onCopyClick(int position) {

			}
		});
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resetting page makes the response clear the old items before adding new
						// ones; the current category and sort are kept.
						page = 1;
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up only fetches while fewer items are loaded than the server's
						// count and no page is on its way. Otherwise the refresh indicator is closed
						// at once so it does not spin.
						if (mList.size() < total && !loading) {
							getData();
						} else {
							mPullRefreshListView.onRefreshComplete();
						}
					}
				});
		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// Reaching the last visible item loads the next page automatically, under
						// the same limits as pull-up.
						if (mList.size() < total && !loading) {
							getData();
						}

					}
				});
		layoutPopular.setOnClickListener(this);
		layoutNew.setOnClickListener(this);
		layoutCategory.setOnClickListener(this);
	}

	/**
	 * Posts the type and id to misc/collect. Only a response with code "0" and type "deal" changes
	 * anything. Failures are ignored, so the row keeps its state. position is the one captured at
	 * tap time, and the response reads mList at that index.
	 */
	private void collect(final String type, String value, final int position,
			final View v) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("value", value);
		GsonRequest<BaseReturnObject> gsonRequest = new GsonRequest<BaseReturnObject>(
				Request.Method.POST, BaseConnect.getUrl("misc/collect"),
				BaseReturnObject.class, BaseConnect.getParams(params),
				new Response.Listener<BaseReturnObject>() {

					@Override
					public void onResponse(BaseReturnObject response) {
						if ("0".equals(response.code)) {
							if (type.equals("deal")) {
								final DiscountsObject discountObject = mList.get(position);
								// "1" becomes "0" and any other value, null included, becomes "1".
								discountObject.is_collect = "1".equals(discountObject.is_collect) ? "0" : "1";
								mList.set(position, discountObject);
								Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.scale_anim);
								// REVERSE with one repeat plays the scale forward and then back,
								// and the selected state is set only when it ends.
								shake.setRepeatMode(Animation.REVERSE);
								shake.setRepeatCount(1);
								v.startAnimation(shake);
								shake.setAnimationListener(new Animation.AnimationListener() {
									
									@Override
									public void onAnimationStart(Animation animation) {
										
									}
									
									@Override
									public void onAnimationRepeat(Animation animation) {
										
									}
									
									@Override
									public void onAnimationEnd(Animation animation) {
										v.setSelected(discountObject.is_collect.equals("1"));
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

	@SuppressWarnings("unchecked")
	private void getData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page_size", String.valueOf(pageSize));
		params.put("page", String.valueOf(page));
		params.put("action", action);
		params.put("cate_id", cate_id);
		params.put("order", order);
		params.put("updown", updown);
		// A response to an earlier request (another filter, or a page before a refresh) is dropped.
		final int request = ++requests;
		loading = true;
		GsonRequest<ResDiscountsPageObject> gsonRequest = new GsonRequest<ResDiscountsPageObject>(
				Request.Method.POST, BaseConnect.getUrl("info"),
				ResDiscountsPageObject.class, BaseConnect.getParams(params),
				new Response.Listener<ResDiscountsPageObject>() {

					@Override
					public void onResponse(ResDiscountsPageObject response) {
						if (request != requests) {
							return;
						}
						loading = false;
						BaseConnect.dismissProgress();
						mPullRefreshListView.onRefreshComplete();
						// The old items are cleared only when page 1's data arrives, so they stay
						// visible while the request is on its way.
						if (1 == page) {
							mList.clear();
							mPullRefreshListView.onRefreshComplete();
						}
						// Banners are replaced on every response, not added up across pages.
						bannerList.clear();
						
						if (response.data != null) {
							if (response.data.list != null
									&& response.data.list.size() > 0) {
								mList.addAll(response.data.list);
							}
							if (response.data.banner != null) {
								bannerList.addAll(response.data.banner);
							}
							// count arrives as a string; an empty one keeps the previous total,
							// and a non-numeric one makes parseInt throw.
							if (!response.data.count.equals("")) {
								total = Integer.parseInt(response.data.count);
							}

							// page advances only while items remain. Once the last page is in,
							// page stays put and the size check in the pull-up and last-item
							// listeners stops further requests.
							if (mList.size() < total) {
								page++;
							}

						}
							// The error handler does the same, so the first-load overlay goes away
							// whichever way the request ends.
							llProgress_common_progress.setVisibility(View.GONE);
							mPullRefreshListView.setVisibility(View.VISIBLE);
							//错误提示
							emptyView.ivEmpty.setImageResource(R.drawable.empty_logo);
							emptyView.tvEmpty.setText(R.string.empty_default);
						adapter.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure mList, page and total are left as they were, so the next
						// fetch asks for the same page again.
						loading = false;
						BaseConnect.dismissProgress();
						emptyView.ivEmpty.setImageResource(R.drawable.img_wifi);
						emptyView.tvEmpty.setText(R.string.network_error);
						llProgress_common_progress.setVisibility(View.GONE);
						mPullRefreshListView.setVisibility(View.VISIBLE);
						mPullRefreshListView.onRefreshComplete();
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
		// Closes an open category popup so it is not left showing over the paused fragment.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		FLog.e(tag, "onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		FLog.e(tag, "onResume");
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
	public void onClick(View v) {
		int status;
		switch (v.getId()) {
		case R.id.layoutCategory:
			showPopWindow();
			break;
		case R.id.layoutPopular:
			// The status is read before clearFilterStatus resets both filters to IS_DEFAULT, so the toggle
			// is based on this filter's previous state.
			status = tvPopular.filterStatus;
			clearFilterStatus();
			// descending on the first tap, then ascending and descending by turns
			status = status == FilterView.IS_DOWN ? FilterView.IS_UP
					: FilterView.IS_DOWN;
			tvPopular.setStatus(status);
			// Because clearFilterStatus reset the other header to its default, only the tapped
			// sort shows an arrow, and order and updown always describe that one.
			order = "hot";
			updown = tvPopular.filterStatus == FilterView.IS_UP ? "asc"
					: "desc";
			BaseConnect.showProgress(mContext, getResources().getString(R.string.progressing));
			getData();
			break;
		case R.id.layoutNew:
			// Same toggle as the popular case, but with order "new".
			status = tvNew.filterStatus;
			clearFilterStatus();
			status = status == FilterView.IS_DOWN ? FilterView.IS_UP
					: FilterView.IS_DOWN;
			tvNew.setStatus(status);
			order = "new";
			updown = tvNew.filterStatus == FilterView.IS_UP ? "asc"
					: "desc";
			BaseConnect.showProgress(mContext, getResources().getString(R.string.progressing));
			getData();
			break;
		}
	}

	/**
	 * A tap while the popup shows closes it. Otherwise the content view and its adapter are built
	 * only once and reused, while a new PopupWindow is made on every opening. It is half the
	 * screen wide and one row (px51 plus px2) tall per category, including the blank "all" entry.
	 */
	private void showPopWindow() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		} else {
			if (popupView == null) {
				popupView = View
						.inflate(mContext, R.layout.layout_popwindow, null);
				popListView = (ListView) popupView
						.findViewById(R.id.listview_popwindow);
				// The adapter wraps this list object, so the notifyDataSetChanged calls in
				// getCategory refresh the popup as categories arrive.
				if (categoryList == null) {
					categoryList = new ArrayList<CategoryObject>();
				}
				categoryAdapter = new DiscountCategoryAdapter(mContext,
						categoryList);
				popListView.setAdapter(categoryAdapter);
				categoryAdapter
						.setOnInnerClickListener(new DiscountCategoryAdapter.OnInnerClickListener() {
							@Override
							public void onClick(int position) {
								CategoryObject categoryObject = categoryList
										.get(position);
								// The blank entry has an empty cn and shows the "all" text; other
								// entries show cn or en depending on the app language.
								tvCategory
										.setText(categoryObject.cn.equals("") ? mContext
												.getResources()
												.getString(R.string.discount_all)
												: "cn" == Constant.sLocal_Language ? categoryObject.cn
														: categoryObject.en);
								// Both branches reset paging and refetch; only cate_id differs,
								// and order and updown are kept.
								if (categoryObject.cid.equals("")) {
									cate_id = "";
									page=1;
									BaseConnect.showProgress(mContext, getResources().getString(R.string.progressing));
									getData();
								} else {
									cate_id = categoryObject.cid;
									page=1;
									BaseConnect.showProgress(mContext, getResources().getString(R.string.progressing));
									getData();
								}
								// Closes the popup after each pick so the new results are visible.
								mPopupWindow.dismiss();
							}
						});
			}
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) mContext).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			int windowWidth = dm.widthPixels;
			int heightPixels = dm.heightPixels;

			// The two dimensions are added and cast to int before being multiplied by the row
			// count; with 5 rows the height is 5 times that sum.
			mPopupWindow = new PopupWindow(
					popupView,
					windowWidth / 2,
					(int) (this.getResources().getDimension(R.dimen.px51) + this
							.getResources().getDimension(R.dimen.px2))
							* categoryList.size());

			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.showAsDropDown(layoutCategory, 0, 0);
		}
	}

	/**
	 * Reads the cached categories from CategoryDB. If there are none, it asks misc/app_cate for
	 * them. On both paths a blank "all" entry goes at index 0 once real categories exist, and the
	 * popup adapter is refreshed if it has been built.
	 */
	private void getCategory() {
		categoryList = CategoryDB.geList();
		if (categoryList == null || categoryList.size() <= 0) {
			Map<String, String> params = new HashMap<String, String>();
			GsonRequest<ResCategoryObject> gsonRequest = new GsonRequest<ResCategoryObject>(
					Request.Method.POST, BaseConnect.getUrl("misc/app_cate"),
					ResCategoryObject.class, BaseConnect.getParams(params),
					new Response.Listener<ResCategoryObject>() {

						@Override
						public void onResponse(ResCategoryObject response) {
							if ("0".equals(response.code)) {
								if (response.data != null
										&& response.data.size() > 0) {
									// Saved before the blank entry is added, so the cache keeps
									// only server categories and the cached path adds the blank
									// entry itself.
									CategoryDB.save(response.data);
									categoryList.addAll(response.data);
									if (categoryList.size() > 0) {
										// A blank CategoryObject is put at the front to stand for
										// "all", which the click handler recognises by its empty
										// cid.
										CategoryObject allObject = new CategoryObject();
										categoryList.add(0, allObject);
									}
									if (categoryAdapter != null) {
										categoryAdapter.notifyDataSetChanged();
									}
								}
							} else {
								// Any non-"0" code shows the server's message as a toast, and the
								// list stays empty.
								ToastUtils.show(mContext, response.msg);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});
			BaseConnect.doPost(gsonRequest);
		}else{
			if (categoryList.size() > 0) {
				CategoryObject allObject = new CategoryObject();
				categoryList.add(0, allObject);
			}
			if (categoryAdapter != null) {
				categoryAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Runs before a sort header sets its new status. It closes the popup, makes the next response
	 * replace the list, clears both arrows, and scrolls to the top when there are rows.
	 */
	private void clearFilterStatus() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		page = 1;
		tvPopular.setStatus(FilterView.IS_DEFAULT);
		tvNew.setStatus(FilterView.IS_DEFAULT);
		if (mList.size() > 0) {
			// Skipped on an empty list, which has no row 0 to select.
			mPullRefreshListView.getRefreshableView().setSelection(0);
		}
	}
}
