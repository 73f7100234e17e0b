/*
 * Shows the user's saved items of type "rest", or the rest part of a keyword search when the title
 * argument is not empty, in a pull-to-refresh list backed by mList and a RestAdapter. onCreateView
 * builds the views, loads page 1 through getData or loadSearchData, wires the listeners, and
 * registers a receiver that reloads page 1 on a "language_change" broadcast whose keywords extra
 * is "local". Further saved pages load only through the last-item listener, which checks loading
 * and total. Tapping a row opens RestDetailActivity; the favourite button calls collect, which
 * edits the row in place.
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
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.eldefen.R;
import com.eldefen.RestDetailActivity;
import com.eldefen.adapter.RestAdapter;
import com.eldefen.log.FLog;
import com.eldefen.model.RestObject;
import com.eldefen.model.res.BaseReturnObject;
import com.eldefen.model.res.ResRestPageObject;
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

@SuppressLint("NewApi")
public class FavLocalFragment extends BaseFragment {

	private Context mContext;
	private ArrayList<RestObject> mList;
	
	private RestAdapter adapter;
	
	private PullToRefreshListView mPullToRefreshView;   
	private ListView lvList;
	private ViewGroup llProgress_common_progress;
	
	private EmptyView emptyView;
	private ChangeReceiver mChangeReceiver;
	
	/**
	 * Rows per getData request; together with page and total it decides when loading stops.
	 */
	private int pageSize = 10;
	/**
	 * Next page getData asks for. initData and the receiver reset it to 1, and only getData's
	 * response raises it.
	 */
	private int page = 1;
	/**
	 * Server count of saved rows. It stays 0 in search mode, so the last-item listener never loads
	 * there.
	 */
	private int total = 0;
	/**
	 * True while a page request is on its way; last-item loading then asks for nothing more.
	 */
	private boolean loading = false;
	/**
	 * Item type sent both with the saved-list request and with collect.
	 */
	private final static String type = "rest";
	
	String tag = "-----";
	
	/**
	 * Search keywords from the "title" argument. Empty selects the saved list; any other value,
	 * null included, selects search.
	 */
	String title = "";
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The next onCreateView makes a new receiver in initData before registering it again.
		mContext.unregisterReceiver(mChangeReceiver);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// mContext must be set before initView, because the empty view is built with it.
		mContext = getActivity();
		View messageLayout = initView(inflater);
		
		this.title =  (String)getArguments().get("title");
		
		// initData creates the adapter and mChangeReceiver, so it has to run before initEvent and
		// before registerReceiver.
		initData();
		initEvent();
		IntentFilter filter = new IntentFilter();
		filter.addAction("language_change");
		// This registers once per view and unregisters in onDestroyView.
		mContext.registerReceiver(mChangeReceiver, filter);

		return messageLayout;
	}
	@SuppressLint("InflateParams")
	private View initView(LayoutInflater inflater){
		View view = inflater.inflate(R.layout.fragment_fav_local, null);
		
		mPullToRefreshView = (PullToRefreshListView) view.findViewById(R.id.refreshView);
		llProgress_common_progress = (ViewGroup) view.findViewById(R.id.llProgress_common_progress);
		lvList = mPullToRefreshView.getRefreshableView();
		
		// Add Empty View to Pull To Refresh List View
		emptyView = new EmptyView(mContext);
		// The list shows this view while the adapter has no rows; each response sets its image and
		// text.
		mPullToRefreshView.setEmptyView(emptyView);
		return view;
	}
	
	public void initData() {
		mList = new ArrayList<RestObject>();
		adapter = new RestAdapter(mContext, mList);
		adapter.setShowFav(true);
		lvList.setAdapter(adapter);
		page = 1;
		
		mChangeReceiver = new ChangeReceiver();
		
		// Hide Pull To Refresh List View
		llProgress_common_progress.setVisibility(View.VISIBLE);
		// The progress view stays up and the list stays hidden until the first response, success
		// or error, swaps them.
		mPullToRefreshView.setVisibility(View.GONE);
		
		if("".equals(title))
			getData();
		else
			loadSearchData();
	}
	
	private void initEvent() {
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle(); 
				// The detail screen receives only the row's rest_id, plus its cat_name under
				// "category".
				bundle.putString("rest_id", mList.get(position).rest_id);
				bundle.putString("category", mList.get(position).cat_name);
				intent.setClass(mContext, RestDetailActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		adapter.setOnInnerClickListener(new RestAdapter.OnInnerClickListener() {
			@Override
			public void onCollectClick(final int position) {
				collect(type, mList.get(position).rest_id, position);
			}
		});
		
		mPullToRefreshView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// The next page of the saved list, unless one is on its way.
				if(mList.size() < total && !loading) {
					getData();
				}
			}
		});
	}
	
	/**
	 * Posts misc/collect with the item type and the row's rest_id. On success the saved list drops
	 * the row; in search mode is_collect flips, with "1" becoming "0" and any other value becoming
	 * "1". Network errors change nothing.
	 */
	private void collect(final String type, String value, final int position){
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("value", value);
		GsonRequest<BaseReturnObject> gsonRequest = new GsonRequest<BaseReturnObject>(
				Method.POST, BaseConnect.getUrl("misc/collect"), BaseReturnObject.class,
				BaseConnect.getParams(params),new Response.Listener<BaseReturnObject>() {
					@Override
					public void onResponse(BaseReturnObject response) {
						// Only a code of "0" removes or toggles the row; no broadcast is sent.
						if (!"0".equals(response.code)) {
							ToastUtils.show(mContext, response.msg);
						} else if("".equals(title)){
							// position was taken when the button was clicked, so it must still
							// point at the same row when this response arrives.
							mList.remove(position);
							adapter.notifyDataSetChanged();
							ToastUtils.show(mContext, response.msg);
						}else{
							RestObject object = mList.get(position);
							object.is_collect = ("1".equals(object.is_collect) ? "0" : "1");
							mList.set(position, object);
							
							adapter.notifyDataSetChanged();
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
	 * Requests one page of saved rows. loading is set before sending and cleared in both
	 * listeners, which keeps the last-item listener from asking again meanwhile.
	 */
	private void getData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page_size", String.valueOf(pageSize));
		params.put("page", String.valueOf(page));
		params.put("type", type);
		loading = true;
		GsonRequest<ResRestPageObject> gsonRequest = new GsonRequest<ResRestPageObject>(
				Method.POST, BaseConnect.getUrl("user/collects"), ResRestPageObject.class,
				BaseConnect.getParams(params),new Response.Listener<ResRestPageObject>() {
					@Override
					public void onResponse(ResRestPageObject response) {
						loading = false;
						// Page 1 replaces the list and later pages append; the last-item listener
						// asks for the later pages.
						if (1 == page) {
							mList.clear();
						}
						if (response.data != null) {
							if (response.data.list != null && response.data.list.size() > 0)
							{
								mList.addAll(response.data.list);
							}
							// An empty count leaves total as it was; a non-empty one must parse as
							// an integer.
							if (!response.data.count.equals(""))
								total = Integer.parseInt(response.data.count);
							
							// Example: total 15 with page size 10 moves page to 2 after the first
							// response; the last-item listener then requests that page.
							if (mList.size() < total)
							{
								page++;
							}
						}
						llProgress_common_progress.setVisibility(View.GONE);
						mPullToRefreshView.setVisibility(View.VISIBLE);
						
						// Set empty content
						emptyView.ivEmpty.setImageResource(R.drawable.img_fav_empty);
						emptyView.tvEmpty.setText(R.string.empty_default);
						
						adapter.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError responseError) {
						// Rows already shown are kept; only the empty view's image and text
						// change.
						loading = false;
						emptyView.ivEmpty.setImageResource(R.drawable.img_wifi);
						emptyView.tvEmpty.setText(R.string.network_error);
						
						llProgress_common_progress.setVisibility(View.GONE);
						mPullToRefreshView.setVisibility(View.VISIBLE);
						mPullToRefreshView.onRefreshComplete();
					}
				});
		BaseConnect.doPost(gsonRequest);
	}
	
	/**
	 * Runs a keyword search and shows only its rest list. It never sets loading or total, so a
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
						mPullToRefreshView.onRefreshComplete();
						// In search mode page stays 1, because only getData raises it, so every
						// search reply replaces the rows.
						if (1 == page) {
							mList.clear();
						}
						if (response.data != null) {
							if(response.data.rest != null){
								if (response.data.rest.list != null && response.data.rest.list.size() > 0)
									mList.addAll(response.data.rest.list);
							}
						}
						llProgress_common_progress.setVisibility(View.GONE);
						mPullToRefreshView.setVisibility(View.VISIBLE);
						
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
						mPullToRefreshView.setVisibility(View.VISIBLE);
						mPullToRefreshView.onRefreshComplete();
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
			if (intent.getAction().equals("language_change")) {
				// Only the keywords extra "local" reloads this list. FavDealFragment's collect
				// broadcasts "deal", so its broadcasts leave this list alone.
				if ("local".equals(intent.getStringExtra("keywords"))) {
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
