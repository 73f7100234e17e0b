/*
 * Shows a letter-indexed list of stores and restaurants that can be filtered by typed text and by
 * a category chosen from a sliding drawer on the right. initView must run first, because initEvent
 * and initData use the views it looks up. initData clears StoreDB, loads the categories, and posts
 * a "storelist" request whose results are saved to StoreDB and appended to storeList. Later,
 * typing or choosing a category re-queries StoreDB with the current text and cid and replaces
 * storeList. The same storeList feeds both the adapter and the item-click routing, so the two
 * always index the same entries.
 */
package com.eldefen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.eldefen.adapter.CategoryAdapter;
import com.eldefen.adapter.SearchStoreAdapter;
import com.eldefen.common.Constant;
import com.eldefen.db.CategoryDB;
import com.eldefen.db.StoreDB;
import com.eldefen.model.CategoryObject;
import com.eldefen.model.RestObject;
import com.eldefen.model.StoreObject;
import com.eldefen.model.res.ResCategoryObject;
import com.eldefen.model.res.ResSearchDefaultObject;
import com.eldefen.utils.DensityUtil;
import com.eldefen.utils.ToastUtils;
import com.eldefen.utils.connection.BaseConnect;
import com.eldefen.utils.connection.GsonRequest;
import com.eldefen.widget.ClearEditText;
import com.eldefen.widget.SideBar;
import com.eldefen.widget.SlidingDrawerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
	Context mContext;
	View cateView;
	private SlidingDrawerView slidingView;
	private RelativeLayout layoutMenu;
	private Button btnSearch;
	private ClearEditText mClearEditText;
	/***
	 * ListView
	 */
	private ListView lvList;

	private SideBar sideBar;
	private TextView dialog;
	/***
	 * 商家列表适配器
	 */
	SearchStoreAdapter mAdapter;
	ArrayList<StoreObject> storeList;

	Intent intent;

	/**
	 * 右侧类别列表
	 */
	private CategoryAdapter cAdapter;
	private ArrayList<CategoryObject> cList;
	/**
	 * Category filter passed to StoreDB.geStoreList alongside the typed text; an empty value also
	 * makes the category click restore the default title.
	 */
	private String cid = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		mContext = this;

		initView();
		initEvent();
		initData();
	}

	private void initView() {
		initTop();
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setImageResource(R.drawable.ic_menu);
		tvTitle.setText(R.string.search_title);
		// The side letter bar stays hidden until the store response supplies the letters it should
		// show.
		lvList = (ListView) findViewById(R.id.lvList);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		sideBar.setVisibility(View.GONE);

		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		btnSearch = (Button) findViewById(R.id.btnSearch);

		layoutMenu = (RelativeLayout) findViewById(R.id.layoutMenu);
		slidingView = new SlidingDrawerView(mContext);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		// Attaches the drawer to the right edge and offsets it 50dp down from the top of the
		// content frame.
		layoutParams.gravity = Gravity.RIGHT;
		layoutParams.topMargin = DensityUtil.dip2px(mContext, 50);
		slidingView.setContentLayout(layoutMenu);
		addContentView(slidingView, layoutParams);
		// Moves the drawer to the end of layoutMenu's child order, so it is drawn above the other
		// children.
		layoutMenu.bringChildToFront(slidingView.slidingDrawer);// 必须
	}

	private void initEvent() {

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = mAdapter.getPositionForSection(s.charAt(0));
				// -1 means no entry starts with that letter, so the list keeps its current scroll
				// position.
				if (position != -1) {
					lvList.setSelection(position);
				}

			}
		});

		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				storeList = StoreDB.geStoreList(s.toString(), cid);
				mAdapter.updateListView(storeList);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				StoreObject store = storeList.get(position);
				// Entries built from the restaurant part of the response carry app_cate ",10," and
				// open RestDetailActivity with "rest_id"; all others open StoreDetailActivity with
				// "store_id".
				if(store.app_cate.equals(",10,")){//rest
					bundle.putString("rest_id", storeList.get(position).id);
					intent.setClass(mContext, RestDetailActivity.class);
				}else{
					bundle.putString("store_id", storeList.get(position).id);
					intent.setClass(mContext, StoreDetailActivity.class);
				}
				// The intent field is shared with the search button, so setClass and putExtras act
				// on the same Intent object each time.
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		btnRight.setOnClickListener(this);

		slidingView.layoutContent
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Drawer positions match cList indices because the adapter was given cList
						// with the blank entry already at index 0.
						cid = cList.get(position).cid;
						// Title shows the category name in Chinese when the local language is
						// "cn", otherwise in English, or the default search title when cid is
						// empty.
						tvTitle.setText(cid.equals("") ? getString(R.string.search_title) :(Constant.sLocal_Language.equals("cn") ? cList.get(position).cn : cList.get(position).en));
						// Re-applies the current trimmed filter text together with the new
						// category, then closes the drawer.
						storeList = StoreDB.geStoreList(mClearEditText.getText().toString().trim(), cid);
						mAdapter.updateListView(storeList);
						slidingView.slidingDrawer.close();
					}

				});
		
		btnSearch.setOnClickListener(this);
	}

	private void initData() {
		cList = new ArrayList<CategoryObject>();
		cAdapter = new CategoryAdapter(mContext, cList);
		slidingView.layoutContent.setAdapter(cAdapter);
		intent = new Intent();
		storeList = new ArrayList<StoreObject>();
		mAdapter = new SearchStoreAdapter(mContext, storeList);
		lvList.setAdapter(mAdapter);
		
		// Emptying the table first means later text and category queries see only entries from
		// this launch's response.
		StoreDB.clearStore();//清空store
		getCategory();
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "storelist");
		GsonRequest<ResSearchDefaultObject> mRequest = new GsonRequest<ResSearchDefaultObject>(// 创建JSON请求对象
				Method.POST, BaseConnect.getUrl("info"), ResSearchDefaultObject.class,
				BaseConnect.getParams(params),
				new Response.Listener<ResSearchDefaultObject>() {

					@Override
					public void onResponse(ResSearchDefaultObject response) {
						if ("0".equals(response.code)) {
							// Letters are set on the static SideBar.letters before the redraw,
							// then the bar is revealed.
							if (response.data.list != null && response.data.list.size() > 0) {
								String[] initials = response.data.initial.toArray(new String[response.data.initial.size()]);
								SideBar.letters = initials;
								sideBar.invalidate();
								sideBar.setVisibility(View.VISIBLE);
								// Saving to StoreDB as well as appending to storeList lets later
								// filter queries find these entries.
								StoreDB.saveStore(response.data.list);
								storeList.addAll(response.data.list);
								mAdapter.notifyDataSetChanged();
							}
							
							if (response.data.rest != null && response.data.rest.size() > 0) {
								ArrayList<StoreObject> restList = new ArrayList<StoreObject>();
								// Each restaurant is turned into a StoreObject, with the name
								// picked by language, so one adapter and one table hold both
								// kinds.
								for(RestObject rest:response.data.rest){
									StoreObject store = new StoreObject();
									store.name = (Constant.sLocal_Language.equals("cn") ? rest.rest_name_cn : rest.rest_name_en);
									store.id = rest.rest_id;
									store.rebate = rest.rebate;
									store.logo = rest.logo;
									store.initial = rest.initial;
									store.app_cate = ",10,";
									restList.add(store);
								}
								StoreDB.saveStore(restList);
								storeList.addAll(restList);
								mAdapter.notifyDataSetChanged();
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
	
	/**
	 * Uses cached categories from CategoryDB when there are any; otherwise fetches "misc/app_cate"
	 * and saves the result for later launches.
	 */
	private void getCategory() {
		cList = CategoryDB.geList();
		if(cList != null && cList.size() > 0){
			//所有成员
			CategoryObject all = new CategoryObject();
			cList.add(0, all);
			cAdapter.setData(cList);
		}else{
			Map<String, String> params = new HashMap<String, String>();
			GsonRequest<ResCategoryObject> mRequest = new GsonRequest<ResCategoryObject>(// 创建JSON请求对象
					Method.POST, BaseConnect.getUrl("misc/app_cate"), ResCategoryObject.class,
					BaseConnect.getParams(params),
					new Response.Listener<ResCategoryObject>() {
	
						@Override
						public void onResponse(ResCategoryObject response) {
							if ("0".equals(response.code)) {
								if (response.data != null && response.data.size() > 0) {
									cList.addAll(response.data);
									CategoryDB.save(response.data);
									//所有成员
									CategoryObject all = new CategoryObject();
									cList.add(0, all);
									cAdapter.setData(cList);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRight:
			if (!slidingView.slidingDrawer.isOpened()) {
				slidingView.slidingDrawer.open();
			} else {
				slidingView.slidingDrawer.close();
			}
			break;
		case R.id.btnSearch:
			// Opens FavoriteActivity only when the trimmed text is not empty, passing the
			// untrimmed text as "title".
			if(!"".equals(mClearEditText.getText().toString().trim())){
				Bundle bundle = new Bundle();
				bundle.putString("title", mClearEditText.getText().toString());
				intent.setClass(mContext, FavoriteActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		default:
			break;
		}
	}

}
