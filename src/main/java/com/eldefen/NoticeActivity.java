/*
 * Shows the user's notices in a swipeable list, loaded from "misc/notices" with action "show".
 * Swiping a row offers a delete button that posts action "delete" and removes the row on success.
 * Tapping an unread row first posts action "read", then routes through doJump. doJump chooses a
 * detail screen from the notice's type and starts it only when the notice is marked valid. When
 * the screen is destroyed, getNoticeCount refreshes the stored unread count and broadcasts the
 * change.
 */
package com.eldefen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.eldefen.adapter.NoticeAdapter;
import com.eldefen.common.HtAppcation;
import com.eldefen.model.DiscountsObject;
import com.eldefen.model.NoticeObject;
import com.eldefen.model.res.ResNoticeObject;
import com.eldefen.model.res.ResNoticeReadObject;
import com.eldefen.model.res.ResStringObject;
import com.eldefen.utils.DensityUtil;
import com.eldefen.utils.SPUtils;
import com.eldefen.utils.ToastUtils;
import com.eldefen.utils.connection.BaseConnect;
import com.eldefen.utils.connection.GsonRequest;
import com.eldefen.widget.EmptyView;
import com.eldefen.widget.swipe.SwipeMenu;
import com.eldefen.widget.swipe.SwipeMenuCreator;
import com.eldefen.widget.swipe.SwipeMenuItem;
import com.eldefen.widget.swipe.SwipeMenuListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NoticeActivity extends BaseActivity {

	Context mContext;

	private EmptyView emptyView;
	private SwipeMenuListView mListView;
	private ViewGroup llProgress_common_progress;

	/**
	 * Backs mAdapter; positions from the list's click and menu callbacks index straight into it.
	 */
	ArrayList<NoticeObject> mList;
	NoticeAdapter mAdapter;
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		mContext = this;
		initView();
		initData();
		initEvent();

	}

	private void initView() {

		initTop();
		tvTitle.setText(R.string.notice_title);
		mListView = (SwipeMenuListView) findViewById(R.id.swipeListView);
		llProgress_common_progress = (ViewGroup) findViewById(R.id.llProgress_common_progress);
		emptyView = (EmptyView) findViewById(R.id.emptyView);
		// Default empty image; the network error path replaces both this image and the text.
		emptyView.ivEmpty.setImageResource(R.drawable.empty_logo);

	}

	private void initData() {
		intent = new Intent();
		// The progress view stays up and the list stays hidden until the first response or error
		// decides which view to show.
		llProgress_common_progress.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		mList = new ArrayList<NoticeObject>();
		mAdapter = new NoticeAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);

		// Each row gets exactly one menu item, the delete button, which is index 0 in
		// onMenuItemClick.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				deleteItem.setWidth(DensityUtil.dip2px(mContext, 90));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		mListView.setMenuCreator(creator);

		// Called after the adapter is attached so the response can fill mList and notify it.
		getData();

	}

	private void getData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "show");
		GsonRequest<ResNoticeObject> gsonRequest = new GsonRequest<ResNoticeObject>(
				Request.Method.POST, BaseConnect.getUrl("misc/notices"),
				ResNoticeObject.class, BaseConnect.getParams(params),
				new Response.Listener<ResNoticeObject>() {

					@Override
					public void onResponse(ResNoticeObject response) {
						// A non-"0" code or an empty data list leaves mList empty, which leads to
						// the empty view below.
						if ("0".equals(response.code)) {
							if (response.data != null && response.data.size() > 0) {
								mList.addAll(response.data);
								mAdapter.notifyDataSetChanged();
							}
						}
						llProgress_common_progress.setVisibility(View.GONE);
						// Which view shows depends on mList's size, not on whether the response
						// succeeded.
						if (mList.size() > 0) {
							mListView.setVisibility(View.VISIBLE);
						} else {
							emptyView.setVisibility(View.VISIBLE);
						}

					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						emptyView.setVisibility(View.VISIBLE);
						emptyView.ivEmpty
								.setImageResource(R.drawable.img_wifi);
						emptyView.tvEmpty
								.setText(R.string.network_error);
						llProgress_common_progress.setVisibility(View.GONE);
					}
				});
		BaseConnect.doPost(gsonRequest);
	}

	private void deleteData(final int position) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "delete");
		// The notice id is read at request time, and the same final position is used in the
		// response to remove the row.
		params.put("nid", mList.get(position).id);
		GsonRequest<ResNoticeObject> gsonRequest = new GsonRequest<ResNoticeObject>(
				Request.Method.POST, BaseConnect.getUrl("misc/notices"),
				ResNoticeObject.class, BaseConnect.getParams(params),
				new Response.Listener<ResNoticeObject>() {

					@Override
					public void onResponse(ResNoticeObject response) {
						if ("0".equals(response.code)) {
							// The row is removed only when the server returns "0"; when the last
							// row goes, the empty view is shown.
							mList.remove(position);
							mAdapter.notifyDataSetChanged();
							if (mList.size() <= 0) {
								emptyView.setVisibility(View.VISIBLE);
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

	private void readData(final int position) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "read");
		params.put("nid", mList.get(position).id);
		GsonRequest<ResNoticeReadObject> gsonRequest = new GsonRequest<ResNoticeReadObject>(
				Request.Method.POST, BaseConnect.getUrl("misc/notices"),
				ResNoticeReadObject.class, BaseConnect.getParams(params),
				new Response.Listener<ResNoticeReadObject>() {

					@Override
					public void onResponse(ResNoticeReadObject response) {
						// is_read is set locally only on success, but doJump runs in every case,
						// including a network error, so a tap always tries to navigate.
						if ("0".equals(response.code)) {
							mList.get(position).is_read = "1";
							mAdapter.notifyDataSetChanged();
						}
						doJump(mList.get(position));
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						doJump(mList.get(position));
					}
				});
		BaseConnect.doPost(gsonRequest);
	}

	private void initEvent() {
		mListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
												   int index) {
						// Only index 0, delete, has an action; other indexes are ignored.
						switch (index) {
							case 0:
								deleteData(position);
								break;

							default:
								break;
						}
						return false;
					}
				});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Any is_read value other than "1", such as "0", triggers the read request first;
				// already-read notices navigate at once.
				if (!mList.get(position).is_read.equals("1")) {
					readData(position);
				} else {
					doJump(mList.get(position));
				}
			}
		});
	}

	private void doJump(final NoticeObject object) {
		Bundle bundle = new Bundle();
		// type selects the target: "1" store detail, "2" discount detail, "3" rest detail, "4" web
		// page, "6" orders or main screen, and anything else the rebate screen.
		if (object.type.equals("1")) {
			intent.setClass(mContext, StoreDetailActivity.class);
			bundle.putString("store_id", object.value);
		} else if (object.type.equals("2")) {
			intent.setClass(mContext, DiscountDetailActivity.class);
			// The discount screen gets a DiscountsObject built from the notice: the store name
			// fills both name and title, and value serves as the url and as the "web_url" extra.
			DiscountsObject obj = new DiscountsObject();
			obj.is_upto = object.is_upto;
			obj.name = object.store;
			obj.rebate = object.rebate;
			obj.logo = object.logo;
			obj.url = object.value;
			obj.title = object.store;
			bundle.putSerializable("object", obj);
			bundle.putString("web_url", object.value);
		} else if (object.type.equals("3")) {
			intent.setClass(mContext, RestDetailActivity.class);
			bundle.putString("rest_id", object.value);
		} else if (object.type.equals("4")) {
			intent.setClass(mContext, WebActivity.class);
			bundle.putString("web_url", object.value);
		} else if (object.type.equals("6")) {
			// For type "6", a value containing "order" falls through to the common start check
			// below. Any other value starts MainActivity with value as the "object" extra, then
			// finishes and returns, skipping the validity check.
			if (object.value.contains("order")) {
				intent.setClass(mContext, OrderActivity.class);
			} else {
				intent.setClass(mContext, MainActivity.class);
				bundle.putString("object", object.value);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
				return;
			}
		} else {
			// The rebate screen gets no extras.
			intent.setClass(mContext, RebateActivity.class);
		}
		// Navigation happens only when value is non-empty and valid is "1". For example, type "3"
		// with value "42" and valid "0" opens nothing.
		if (!object.value.equals("") && "1".equals(object.valid)) {
			intent.putExtras(bundle);
			startActivity(intent);
		}
		// Only discount notices (type "2") explain a refusal; other invalid notices silently do
		// nothing.
		if ("2".equals(object.type) && "0".equals(object.valid)) {
			ToastUtils.show(mContext,
					R.string.notice_deal_valid);
		}
	}

	/**
	 * On code "0" with non-null data, writes the count into the global user's notice field,
	 * re-serializes that user under "sp_user", and broadcasts action "language_change" with
	 * keywords "notice" so receivers can update.
	 */
	private void getNoticeCount() {
		Map<String, String> params = new HashMap<String, String>();
		GsonRequest<ResStringObject> gsonRequest = new GsonRequest<ResStringObject>(
				Request.Method.POST, BaseConnect.getUrl("misc/notice_count"),
				ResStringObject.class, BaseConnect.getParams(params),
				new Response.Listener<ResStringObject>() {

					@Override
					public void onResponse(ResStringObject response) {
						if ("0".equals(response.code)) {
							if (response.data != null) {
								HtAppcation.userObject.notice = response.data;
								Gson gson = new Gson();
								String userStr = gson
										.toJson(HtAppcation.userObject);
								SPUtils.put(mContext, "sp_user", userStr);
								Intent mIntent = new Intent("language_change");
								mIntent.putExtra("keywords", "notice");
								sendBroadcast(mIntent);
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
	protected void onDestroy() {
		super.onDestroy();
		// Runs as the screen closes, so the count it fetches reflects the reads and deletes done
		// here.
		getNoticeCount();
	}
}
