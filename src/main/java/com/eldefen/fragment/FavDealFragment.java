/*
 * Shows the user's saved deals, or the deal part of a keyword search when the title argument is
 * not empty, in a pull-to-refresh list backed by mList and a DiscountsAdapter. onCreateView builds
 * the views, loads page 1 through getData (user/collects) or loadSearchData (info search), wires
 * the listeners, and registers a receiver that reloads page 1 on a "language_change" broadcast
 * whose keywords extra is "deal". Saved-list paging keeps page, total and loading in step: getData
 * sets loading, and its response clears it, appends the rows and moves page on while fewer than
 * total rows are held. A successful collect sends that same broadcast, so this fragment reloads as
 * well.
 */
package com.eldefen.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.eldefen.DiscountDetailActivity;
import com.eldefen.R;
import com.eldefen.adapter.DiscountsAdapter;
import com.eldefen.log.FLog;
import com.eldefen.model.DiscountsObject;
import com.eldefen.model.res.BaseReturnObject;
import com.eldefen.model.res.ResDiscountsPageObject;
import com.eldefen.model.res.ResSearchObject;
import com.eldefen.utils.ToastUtils;
import com.eldefen.utils.connection.BaseConnect;
import com.eldefen.utils.connection.GsonRequest;
import com.eldefen.widget.EmptyView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FavDealFragment extends BaseFragment {

	private Context mContext;
	private ArrayList<DiscountsObject> mList;
	private DiscountsAdapter adapter;

	private PullToRefreshListView mPullRefreshListView;
	private ListView lvList;
	private ViewGroup llProgress_common_progress;
	private EmptyView emptyView;
	private ChangeReceiver mChangeReceiver;
	
	/**
	 * Rows asked for per getData request; together with page it picks the slice the server
	 * returns.
	 */
	private int pageSize = 10;
	/**
	 * Next page getData will request, counted from 1; initData, pull-down and the receiver reset
	 * it to 1, and only getData's response raises it.
	 */
	private int page = 1;  
	/**
	 * Row count the server reports for the saved list. It stays 0 when only search results have
	 * loaded, so the pull-up and last-item checks ask for nothing in that mode.
	 */
	private int total = 0;
	/**
	 * True while a page request is on its way; pull-up and last-item loading then ask for nothing
	 * more.
	 */
	private boolean loading = false;
	
	/**
	 * Item type sent both with the saved-list request and with collect.
	 */
	private String type = "deal";
	
	String tag = "-----";
	
	/**
	 * Search keywords from the "title" argument. Empty selects the saved list; any other value,
	 * null included, selects search.
	 */
	String title = "";
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onCreateView.
		mContext.unregisterReceiver(mChangeReceiver);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mContext must be set before initView, because the empty view is built with it and the
		// receiver is later registered on it.
		mContext = getActivity();
		View messageLayout = initView(inflater);
		
		this.title =  (String)getArguments().get("title");
		
		// initData needs the views from initView and creates mChangeReceiver, so it must run
		// before initEvent, which uses the adapter, and before registerReceiver, which is handed
		// that receiver.
		initData();
		initEvent();
		IntentFilter filter = new IntentFilter();
		filter.addAction("language_change");
		// Registered once per view, so each broadcast reloads once, also while another screen
		// covers this one.
		mContext.registerReceiver(mChangeReceiver, filter);
	
		return messageLayout;
	}
	@SuppressLint("InflateParams")
	private View initView(LayoutInflater inflater){
		View view = inflater.inflate(R.layout.fragment_fav_deal, null);
		
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		llProgress_common_progress = (ViewGroup) view.findViewById(R.id.llProgress_common_progress);
		lvList = mPullRefreshListView.getRefreshableView();
		
		// Add Empty View to Pull To Refresh List View
		emptyView = new EmptyView(mContext);
		// The list shows this view while the adapter has no rows; every response, success or
		// error, then sets its image and text.
		mPullRefreshListView.setEmptyView(emptyView);
		return view;
	}

	public void initData() {
		mList = new ArrayList<DiscountsObject>();
		// Every later change goes into this same mList, followed by notifyDataSetChanged.
		adapter = new DiscountsAdapter(mContext, mList);
		lvList.setAdapter(adapter);
		
		page = 1;
		mChangeReceiver = new ChangeReceiver();
		
		// Hide Pull To Refresh List View
		llProgress_common_progress.setVisibility(View.VISIBLE);
		mPullRefreshListView.setVisibility(View.GONE);
		if("".equals(title))
			getData();
		else
			loadSearchData();
	}
	
	private void initEvent() {
		adapter.setOnInnerClickListener(new DiscountsAdapter.OnInnerClickListener() {
			@Override
			public void onCopyClick(int position) {
			}
			
			@Override
			public void onCollectClick(int position, final View v) {
				collect(type, mList.get(position).id, position, v);
			}
			
			@Override
			public void onBuyClick(int position) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The whole row object goes to the detail screen under "object", so
				// DiscountsObject has to stay Serializable.
				bundle.putSerializable("object", mList.get(position)); 
				intent.setClass(mContext, DiscountDetailActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		// When pull-up requests nothing, it must end the refresh indicator itself, because no
		// response will arrive to do it.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down restarts from page 1 of what is shown (favourites or search), and the
				// response clears mList before adding the new rows.
				page = 1;
				if("".equals(title))
					getData();
				else
					loadSearchData();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Load the next page if there is more to fetch and none is on its way
				if(mList.size() < total && !loading)
					getData();
				else
					mPullRefreshListView.onRefreshComplete();
			}
		});
		
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// No page is requested while one is on its way, so repeated calls before a
				// response do not request the same page twice.
				if(mList.size() < total && !loading) {
					getData();
				}
			}
		});
	}
	
	/**
	 * Posts misc/collect with the item type and id. On code "0" it broadcasts the change, then
	 * either removes the row from the saved list or, in search mode, flips is_collect: "1" becomes
	 * "0" and any other value becomes "1". Other codes and errors change nothing.
	 */
	private void collect(final String type, String value, final int position, final View v){
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("value", value);
		GsonRequest<BaseReturnObject> gsonRequest = new GsonRequest<BaseReturnObject>(
				Method.POST, BaseConnect.getUrl("misc/collect"), BaseReturnObject.class,
				BaseConnect.getParams(params),new Response.Listener<BaseReturnObject>() {
					@Override
					public void onResponse(BaseReturnObject response) {
						if ("0".equals(response.code)){
							// This broadcast also reaches this fragment's own ChangeReceiver,
							// which resets page to 1 and reloads. The local edit below is
							// therefore replaced by server data once that reply arrives.
							Intent mIntent = new Intent("language_change");
							mIntent.putExtra("keywords", "deal");
							mContext.sendBroadcast(mIntent);
							
							if("".equals(title)){
								// position was taken when the row was clicked, so it must still
								// point at the same row when this response arrives.
								mList.remove(position);
								adapter.notifyDataSetChanged();
								ToastUtils.show(mContext, response.msg);
							}else{
								DiscountsObject object = mList.get(position);
								object.is_collect = ("1".equals(object.is_collect) ? "0" : "1");
								mList.set(position, object);
								
								adapter.notifyDataSetChanged();
							}
							
						} 
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError responseError) {
			}
		});
		BaseConnect.doPost(gsonRequest);
	}

	/**
	 * Requests one page of saved deals. loading is set before sending and cleared in both
	 * listeners, so the paging listeners wait for a reply.
	 */
	private void getData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page_size", String.valueOf(pageSize));
		params.put("page", String.valueOf(page));
		params.put("type", type);
		loading = true;
		GsonRequest<ResDiscountsPageObject> gsonRequest = new GsonRequest<ResDiscountsPageObject>(
				Method.POST, BaseConnect.getUrl("user/collects"), ResDiscountsPageObject.class,
				BaseConnect.getParams(params),new Response.Listener<ResDiscountsPageObject>() {
					@Override
					public void onResponse(ResDiscountsPageObject response) {
						loading = false;
						mPullRefreshListView.onRefreshComplete();
						// page still holds the number that was requested, so a page 1 reply
						// replaces the rows and a later page appends to them.
						if (1 == page) {
							mList.clear();
							mPullRefreshListView.onRefreshComplete();
						}
					
						if (response.data != null) {
							if (response.data.list != null && response.data.list.size() > 0)
								mList.addAll(response.data.list);
							
							// An empty count leaves total as it was; a non-empty one must parse as
							// an integer.
							if (!response.data.count.equals(""))
								total = Integer.parseInt(response.data.count);
							
							// Example with page size 10 and count 25: the first reply holds 10
							// rows and page becomes 2, the next holds 20 rows and page becomes 3,
							// and the last holds 25, where page stays 3 and the size checks stop
							// further loading.
							if (mList.size() < total)
								page++;
						}

						llProgress_common_progress.setVisibility(View.GONE);
						mPullRefreshListView.setVisibility(View.VISIBLE);
						
						// Set empty content
						emptyView.ivEmpty.setImageResource(R.drawable.img_fav_empty);
						emptyView.tvEmpty.setText(R.string.empty_default);
						adapter.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError responseError) {
						loading = false;
						// Rows already shown are kept; only the empty view's image and text
						// change.
						emptyView.ivEmpty.setImageResource(R.drawable.img_wifi);
						emptyView.tvEmpty.setText(R.string.network_error);
						
						llProgress_common_progress.setVisibility(View.GONE);
						mPullRefreshListView.setVisibility(View.VISIBLE);
						mPullRefreshListView.onRefreshComplete();
					}
				});
		BaseConnect.doPost(gsonRequest);
	}
	
	/**
	 * Runs a keyword search and shows only its deal list. It never sets loading or total, so a
	 * single reply fills the list and paging stays off.
	 */
	private void loadSearchData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "search");
		params.put("keywords", title);
		GsonRequest<ResSearchObject> gsonRequest = new GsonRequest<ResSearchObject>(
				Method.POST, BaseConnect.getUrl("info"), ResSearchObject.class,
				BaseConnect.getParams(params),new Response.Listener<ResSearchObject>() {
					@Override
					public void onResponse(ResSearchObject response) {
						mPullRefreshListView.onRefreshComplete();
						// In search mode page stays 1, because only getData raises it, so every
						// search reply replaces the rows.
						if (1 == page) {
							mList.clear();
						}
						if (response.data != null) {
							if(response.data.deal != null){
								if (response.data.deal.list != null && response.data.deal.list.size() > 0)
									mList.addAll(response.data.deal.list);
							}
						}
						llProgress_common_progress.setVisibility(View.GONE);
						mPullRefreshListView.setVisibility(View.VISIBLE);
						
						// Set empty content
						emptyView.ivEmpty.setImageResource(R.drawable.empty_logo);
						emptyView.tvEmpty.setText(R.string.empty_default);
						adapter.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError responseError) {
						emptyView.ivEmpty.setImageResource(R.drawable.img_wifi);
						emptyView.tvEmpty.setText(R.string.network_error);
						
						llProgress_common_progress.setVisibility(View.GONE);
						mPullRefreshListView.setVisibility(View.VISIBLE);
						mPullRefreshListView.onRefreshComplete();
					}
				});
		BaseConnect.doPost(gsonRequest);
	}
	
	/**
	 * The lifecycle overrides below only log under tag and keep no state.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FLog.e(tag, "onCreate");
	}
	@Override
	public void onPause() {
		super.onPause();
		FLog.e(tag, "onPause");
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
	
	private class ChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast whose keywords extra is anything other than "deal" is ignored. A match
			// restarts from page 1 in whichever mode title selects.
			if (intent.getAction().equals("language_change")) {
				if ("deal".equals(intent.getStringExtra("keywords"))) {
					page = 1;
					if("".equals(title))
						getData();
					else
						loadSearchData();
				}
			}
		}
	}
}
