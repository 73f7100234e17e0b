/*
 * Runs one keyword search and lists the deals it returns; tapping a deal opens its detail page.
 * onCreate calls initView before reading the "keywords" extra so that lvList exists, and reads the
 * extra before initData so the request can include it. initData posts an "info" request with
 * action "search" and appends the deals from data.deal.list to mList, which backs the adapter.
 */
package com.eldefen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.eldefen.adapter.DiscountsAdapter;
import com.eldefen.model.DiscountsObject;
import com.eldefen.model.res.ResSearchObject;
import com.eldefen.utils.ToastUtils;
import com.eldefen.utils.connection.BaseConnect;
import com.eldefen.utils.connection.GsonRequest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchMoreActivity extends BaseActivity {
	Context mContext;
	/**
	 * ListView
	 */
	private ListView lvList;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * discount
	 */
	private ArrayList<DiscountsObject> mList;
	private DiscountsAdapter adapter;

	Intent intent;
	/**
	 * Stays "" when the activity is started without extras, so the request then sends an empty
	 * keyword.
	 */
	String keywords = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_more);
		mContext = this;

		initView();
		intent = getIntent();
		Bundle bunde = intent.getExtras();
		if(bunde != null){
			keywords  = bunde.getString("keywords");
		}
		initEvent();
		initData();
	}

	private void initView() {
		initTop();
		tvTitle.setText(R.string.search_title);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		lvList = mPullRefreshListView.getRefreshableView();
	}

	private void initEvent() {
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pull-to-refresh list can add header rows, so the tapped position is shifted
				// back by the header count: with one header, position 1 maps to mList index 0.
				Intent intent = new Intent();
				Bundle bundle = new Bundle();// 创建Bundle对象
				bundle.putString("web_url",
						mList.get(position - lvList.getHeaderViewsCount()).url);
				bundle.putString("title",
						mList.get(position - lvList.getHeaderViewsCount()).title);
				intent.setClass(mContext, DiscountDetailActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

	}

	private void initData() {
		mList = new ArrayList<DiscountsObject>();
		adapter = new DiscountsAdapter(mContext, mList);
		lvList.setAdapter(adapter);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "search");
		params.put("keywords", keywords);
		GsonRequest<ResSearchObject> mRequest = new GsonRequest<ResSearchObject>(// 创建JSON请求对象
				Method.POST, BaseConnect.getUrl("info"), ResSearchObject.class,
				BaseConnect.getParams(params),
				new Response.Listener<ResSearchObject>() {

					@Override
					public void onResponse(ResSearchObject response) {
						if ("0".equals(response.code)) {
							// A missing level at any point, or an empty list, leaves the screen
							// empty with no message.
							if (response.data != null && response.data.deal != null && response.data.deal.list != null && response.data.deal.list.size() > 0) {
								mList.addAll(response.data.deal.list);
								adapter.notifyDataSetChanged();
							}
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

		BaseConnect.doPost(mRequest);
	}

}
