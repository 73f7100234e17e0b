/*
 * Lists the user's orders, fetched once from "user/orders" when the screen is created, inside a
 * pull-to-refresh list. An EmptyView with the order_empty text appears while the adapter holds no
 * rows. The only interaction wired here is a button that opens OrderBackActivity through a reused
 * Intent.
 */
package com.eldefen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.eldefen.adapter.OrderAdapter;
import com.eldefen.model.OrderObject;
import com.eldefen.model.res.ResOrderObject;
import com.eldefen.utils.connection.BaseConnect;
import com.eldefen.utils.connection.GsonRequest;
import com.eldefen.widget.EmptyView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OrderActivity extends BaseActivity implements View.OnClickListener {

	Context mContext;

	private Button btnOrderBack;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView listview;
	private OrderAdapter mAdapter;
	private ArrayList<OrderObject> mList;

	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		mContext = this;

		initView();
		initEvent();
		initData();
	}

	private void initView() {
		initTop();
		tvTitle.setText(R.string.order_title);

		btnOrderBack = (Button) findViewById(R.id.btnOrderBack);

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Created in code and handed to the pull-to-refresh wrapper, which shows it while the list
		// has no rows.
		EmptyView mEmptyView = new EmptyView(mContext);
		mEmptyView.tvEmpty.setText(R.string.order_empty);
		mPullToRefreshListView.setEmptyView(mEmptyView);
		// The adapter goes on this inner ListView, not on the pull-to-refresh wrapper.
		listview = mPullToRefreshListView.getRefreshableView();
	}

	private void initEvent() {
		btnOrderBack.setOnClickListener(this);

	}

	private void initData() {
		intent = new Intent();
		mList = new ArrayList<OrderObject>();
		mAdapter = new OrderAdapter(mContext, mList);
		listview.setAdapter(mAdapter);

		// The request adds no parameters of its own; BaseConnect.getParams receives an empty map.
		Map<String, String> params = new HashMap<String, String>();
		GsonRequest<ResOrderObject> gsonRequest = new GsonRequest<ResOrderObject>(
				Request.Method.POST, BaseConnect.getUrl("user/orders"),
				ResOrderObject.class, BaseConnect.getParams(params),
				new Response.Listener<ResOrderObject>() {

					@Override
					public void onResponse(ResOrderObject response) {
						// Rows are added only for code "0" with a non-empty list; anything else,
						// or a network error, leaves the empty view showing.
						if ("0".equals(response.code)) {
							if (response.data != null
									&& response.data.size() > 0) {
								mList.addAll(response.data);
								mAdapter.notifyDataSetChanged();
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOrderBack:
			// onClick reuses the Intent created in initData, retargeting it to OrderBackActivity.
			intent.setClass(mContext, OrderBackActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
