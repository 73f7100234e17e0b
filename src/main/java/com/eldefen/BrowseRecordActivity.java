/*
 * Loads the visit history with one POST when the screen is created and fills a store grid from the
 * response. mList is the one list shared by the adapter, the click handler and the empty-view
 * check. Both the success and the error listener set the empty view's visibility from mList, so
 * the placeholder can only appear once the request has finished.
 */
package com.eldefen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.eldefen.adapter.StoreAdapter;
import com.eldefen.common.MethodConstant;
import com.eldefen.model.StoreObject;
import com.eldefen.model.res.ResBrowserStroeObject;
import com.eldefen.utils.ToastUtils;
import com.eldefen.utils.connection.BaseConnect;
import com.eldefen.utils.connection.GsonRequest;
import com.eldefen.widget.EmptyView;

import java.util.ArrayList;
import java.util.HashMap;

/** The stores the user opened lately (user/visit_history), latest first; a tap opens the store. */
public class BrowseRecordActivity extends BaseActivity {
	private final ArrayList<StoreObject> mList = new ArrayList<StoreObject>();
	private StoreAdapter adapter;
	private EmptyView emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browse_record);
		initTop();
		tvTitle.setText(R.string.browse_title);
		// The empty view starts hidden so it does not flash up before the request returns.
		emptyView = (EmptyView) findViewById(R.id.emptyView);
		emptyView.tvEmpty.setText(R.string.browse_empty);
		emptyView.setVisibility(View.GONE);
		GridView gvList = (GridView) findViewById(R.id.gvList);
		adapter = new StoreAdapter(this, mList);
		gvList.setAdapter(adapter);
		gvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mList directly, which holds because the adapter was built
				// over this same list.
				startActivity(new Intent(BrowseRecordActivity.this, StoreDetailActivity.class)
						.putExtra("store_id", mList.get(position).id));
			}
		});
		BaseConnect.doPost(new GsonRequest<ResBrowserStroeObject>(Request.Method.POST,
				BaseConnect.getUrl(MethodConstant.USER_VISIT_HISTORY), ResBrowserStroeObject.class,
				BaseConnect.getParams(new HashMap<String, String>()), new Response.Listener<ResBrowserStroeObject>() {
					@Override
					public void onResponse(ResBrowserStroeObject response) {
						// A code other than "0" is a server-side failure: its message is shown and
						// the list is left as it is.
						if (!"0".equals(response.code)) {
							ToastUtils.show(BrowseRecordActivity.this, response.msg);
						} else if (response.data != null && response.data.list != null) {
							// Items are appended rather than replaced; this screen loads only
							// once, so the list is still empty at this point.
							mList.addAll(response.data.list);
							adapter.notifyDataSetChanged();
						}
						emptyView.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						emptyView.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
					}
				}));
	}
}
