/*
 * Shows favorites in three tabs (stores, deals and receipts), one fragment at a time, each behind
 * its own button. An optional title extra becomes both the screen heading and the keyword argument
 * given to every fragment. When a title is present, a search request picks the first tab to open;
 * otherwise the store tab opens straight away. Each click clears all the buttons' selection, marks
 * the clicked button, creates that tab's fragment the first time, and passes it to switchContent.
 * switchContent hides the previous fragment and adds or shows the new one in flContent_framepage.
 */
package com.eldefen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.eldefen.fragment.FavDealFragment;
import com.eldefen.fragment.FavLocalFragment;
import com.eldefen.fragment.FavStoreFragment;
import com.eldefen.model.res.ResSearchObject;
import com.eldefen.utils.connection.BaseConnect;
import com.eldefen.utils.connection.GsonRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的收藏
 */
public class FavoriteActivity extends BaseActivity implements View.OnClickListener {

	Context mContext;

	private Button btnStore, btnDeals, btnLocal;
	FragmentManager fragmentManager;
	/* 商家 */
	private FavStoreFragment fragmentStore;
	/* 折扣 */
	private FavDealFragment fragmentDeals;
	/* 小票 */
	private FavLocalFragment fragmentLocal;

	/**
	 * Holds the fragment currently shown; switchContent compares against it to ignore clicks on
	 * the tab that is already open.
	 */
	private Fragment mPreFragment;

	// 参数
	private String title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite);

		mContext = this;

		Intent intent = getIntent();
		Bundle bunde = intent.getExtras();
		if (bunde != null) {
			if (bunde.containsKey("title")) {
				title = bunde.getString("title");
			}
		}

		initView();
		initEvent();
		initData();
	}

	/**
	 * Writes nothing to outState and does not call super, so saved fragment state is not put into
	 * the bundle, and after recreation the tab fields start out null.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	private void initView() {
		initTop();
		// An empty title falls back to the fav_title string.
		tvTitle.setText(("".equals(title) ? getResources().getString(
				R.string.fav_title) : title));
		btnStore = (Button) findViewById(R.id.btnStore);
		btnDeals = (Button) findViewById(R.id.btnDeals);
		btnLocal = (Button) findViewById(R.id.btnLocal);
	}

	private void initEvent() {
		btnStore.setOnClickListener(this);
		btnDeals.setOnClickListener(this);
		btnLocal.setOnClickListener(this);
	}

	private void initData() {

		// This must be assigned before any tab click, because switchContent uses it.
		fragmentManager = getSupportFragmentManager();

		if (!"".equals(title)) {
			loadSearchData();
		} else {
			btnStore.performClick();
		}
	}

	private void loadSearchData() {

		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "search");
		params.put("keywords", title);
		// 使用GsonRequest请求json数据
		GsonRequest<ResSearchObject> gsonRequest = new GsonRequest<ResSearchObject>(
				Request.Method.POST, BaseConnect.getUrl("info"),
				ResSearchObject.class, BaseConnect.getParams(params),
				new Response.Listener<ResSearchObject>() {
					@Override
					public void onResponse(ResSearchObject response) {
						// For code "0", the first category with a non-empty list wins, in the
						// order store, deal, rest. For example, an empty store list and a deal
						// list of 3 items opens the deals tab. If all three lists are empty, the
						// store tab opens. Any other code, or a network error, leaves no tab
						// selected and no fragment shown.
						if (response.code.equals("0")) {
							if (response.data != null
									&& response.data.store != null
									&& response.data.store.list != null
									&& response.data.store.list.size() > 0)
								btnStore.performClick();
							else if (response.data != null
									&& response.data.deal != null
									&& response.data.deal.list != null
									&& response.data.deal.list.size() > 0)
								btnDeals.performClick();
							else if (response.data != null
									&& response.data.rest != null
									&& response.data.rest.list != null
									&& response.data.rest.list.size() > 0)
								btnLocal.performClick();
							else
								btnStore.performClick();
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
		// Clearing every button first leaves at most one of them selected after the switch.
		clearSelection();
		switch (v.getId()) {
		case R.id.btnStore:
			btnStore.setSelected(true);
			// Each fragment is created once and then reused, so its title argument is fixed when
			// it is created.
			if (fragmentStore == null) {
				fragmentStore = new FavStoreFragment();
				Bundle bundle = new Bundle();
				bundle.putString("title", title);
				fragmentStore.setArguments(bundle);
			}
			switchContent(mPreFragment, fragmentStore);
			break;
		case R.id.btnDeals:
			btnDeals.setSelected(true);
			if (fragmentDeals == null) {
				fragmentDeals = new FavDealFragment();
				Bundle bundle = new Bundle();
				bundle.putString("title", title);
				fragmentDeals.setArguments(bundle);
			}
			switchContent(mPreFragment, fragmentDeals);
			break;
		case R.id.btnLocal:
			btnLocal.setSelected(true);
			if (fragmentLocal == null) {
				fragmentLocal = new FavLocalFragment();
				Bundle bundle = new Bundle();
				bundle.putString("title", title);
				fragmentLocal.setArguments(bundle);
			}
			switchContent(mPreFragment, fragmentLocal);
			break;

		default:
			break;
		}
	}

	public void switchContent(Fragment from, Fragment to) {
		// A click on the tab already shown changes nothing.
		if (mPreFragment != to) {
			mPreFragment = to;
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			// The old fragment is hidden, not removed, so it keeps its views. Its onPause is
			// called directly because hiding it alone does not pause it.
			if (from != null && from.isAdded()) {
				transaction.hide(from);
				from.onPause();
			}
			// A fragment that has not been attached is added to the container; one added earlier
			// is shown again and has onResume called directly, matching the onPause above.
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.add(R.id.flContent_framepage, to).commit(); // add下一个到Activity中
			} else {
				transaction.show(to).commit(); // 显示下一个
				to.onResume();
			}
		}
	}

	/**
	 * 清除所有选中状态
	 */
	private void clearSelection() {
		btnStore.setSelected(false);
		btnDeals.setSelected(false);
		btnLocal.setSelected(false);
	}

}
