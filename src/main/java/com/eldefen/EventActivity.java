/*
 * Shows the details of one event, loaded from the server by its id, and offers a button that opens
 * the bill camera screen for the event's rest object. onCreate reads the id extra, finds the
 * views, sends the request and then wires the button. The button does nothing until a successful
 * response has filled mEventObject and its rest field is non-null.
 */
package com.eldefen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.eldefen.model.EventObject;
import com.eldefen.model.res.ResEventObject;
import com.eldefen.utils.ToastUtils;
import com.eldefen.utils.connection.BaseConnect;
import com.eldefen.utils.connection.GsonRequest;
import com.eldefen.utils.connection.ImageDownLoader;
import com.eldefen.utils.ga.GAHelper;

import java.util.HashMap;
import java.util.Map;

/** 活动 **/
public class EventActivity extends BaseActivity implements View.OnClickListener {
	Context mContext;
	private ImageButton btnCamera;
	private TextView tvSubTitle, tvTime, tvLocation, tvContent, tvTips,tvTipsTitle;
	private ImageView ivImage;

	/**
	 * Stays empty when there is no id extra, and is then sent as an empty id.
	 */
	private String id = "";
	/**
	 * The launch intent is kept so that onClick can reuse it, with its original extras, to start
	 * the camera screen.
	 */
	Intent intent;

	// 活动Object
	private EventObject mEventObject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event);
		mContext = this;

		intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			if (bundle.containsKey("id")) {
				id = bundle.getString("id");
			}
		}

		initView();
		initData();
		initEvent();
	}

	private void initView() {
		initTop();
		btnCamera = (ImageButton) findViewById(R.id.btnCamera);
		tvSubTitle = (TextView) findViewById(R.id.tvSubTitle);
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvLocation = (TextView) findViewById(R.id.tvLocation);
		tvContent = (TextView) findViewById(R.id.tvContent);
		tvTips = (TextView) findViewById(R.id.tvTips);
		tvTipsTitle = (TextView) findViewById(R.id.tvTipsTitle);
		ivImage = (ImageView) findViewById(R.id.ivImage);
	}

	private void initEvent() {
		btnCamera.setOnClickListener(this);
	}

	private void initData() {
		// 使用GsonRequest请求json数据
		Map<String, String> params = new HashMap<String, String>();
		// Posts action=detail and the id to activity/detail, passing the map through
		// BaseConnect.getParams.
		params.put("action", "detail");
		params.put("id", id);
		GsonRequest<ResEventObject> gsonRequest = new GsonRequest<ResEventObject>(
				Request.Method.POST, BaseConnect.getUrl("activity/detail"),
				ResEventObject.class, BaseConnect.getParams(params),
				new Response.Listener<ResEventObject>() {
					@Override
					public void onResponse(ResEventObject response) {

						// The screen is filled only when the code is "0" and data is non-null. Any
						// other code, or empty data, leaves the layout as inflated and shows no
						// message.
						if ("0".equals(response.code)) {
							// 如果数据为空
							if (response.data == null) {

							} else {
								mEventObject = response.data;
								renderView();
							}

						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// After a transport failure mEventObject stays null, so the camera button
						// stays inert.
						ToastUtils.show(mContext, R.string.network_error);
					}
				});

		BaseConnect.doPost(gsonRequest);
	}

	private void renderView() {
		tvTitle.setText(mEventObject.name);// 活动名称
		tvSubTitle.setText(mEventObject.title);// 活动标题
		tvContent.setText(mEventObject.content);// 活动内容
		tvLocation.setText(mEventObject.place);// 活动地址

		// 活动提示
		if (mEventObject.hint != null && !"".equals(mEventObject.hint)) {
			tvTips.setText(mEventObject.hint);
			tvTipsTitle.setVisibility(View.VISIBLE);
			tvTips.setVisibility(View.VISIBLE);
		}

		// 活动时间
		tvTime.setText(mEventObject.time);

		// 活动图片
		ImageDownLoader.showOnlineImage(mEventObject.img, ivImage,
				R.drawable.bg_store_detail);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCamera:
			// This guards against a click before the response arrives and against an event whose
			// rest field is null.
			if (mEventObject != null && mEventObject.rest != null) {
				// GA 埋点
				GAHelper.sendEvent(mContext, "Click", "ACTIVITY_CLICK");
				Bundle bundle = new Bundle();
				// isEvent is set on the rest object itself before it is serialized, so the flag
				// stays set on later clicks.
				mEventObject.rest.isEvent = true;
				bundle.putSerializable("object", mEventObject.rest);
				// putExtras merges into the original launch intent, so the id extra travels
				// alongside object.
				intent.putExtras(bundle);
				intent.setClass(mContext, BillCameraActivity.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

}
