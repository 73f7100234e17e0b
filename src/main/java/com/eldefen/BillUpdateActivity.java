/*
 * Uploads the captured bill photos with a chosen restaurant and, for type "1", an amount. The
 * photo paths arrive in the "pics" extra and show in a grid. The restaurant comes from the
 * "object" extra or, if none was given, from RestSearchActivity. The upload button sends one
 * multipart POST to "user/upload". On success the screen sets result 0x1902 and finishes, which
 * BillCameraActivity also acts on.
 */
package com.eldefen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.eldefen.adapter.BillAdapter;
import com.eldefen.log.FLog;
import com.eldefen.model.RestDetailObject;
import com.eldefen.model.res.ResArrayObject;
import com.eldefen.model.res.ResRestObject;
import com.eldefen.utils.ToastUtils;
import com.eldefen.utils.connection.BaseConnect;
import com.eldefen.utils.connection.GsonRequest;
import com.eldefen.utils.connection.MultipartRequest;
import com.eldefen.utils.connection.MultipartRequestParams;
import com.eldefen.utils.ga.GAHelper;
import com.eldefen.widget.FullGirdView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BillUpdateActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvRebate;
	private TextView tvRest, tvRebateDetail;
	private Button btnUpload;
	private FullGirdView gridview;
	private EditText etAmount;
	private ViewGroup layoutGuide;

	private RestDetailObject restObject;
	private BillAdapter mAdapter;
	/**
	 * Photo file paths from the "pics" extra, replaced by an empty list when missing.
	 */
	private ArrayList<String> files;
	/**
	 * "1" means an amount is entered and sent. It is overwritten from the restaurant object or
	 * from the search result.
	 */
	private String type = "1";

	Intent intent;
	private String TAG = "upload";

	Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_update);
		mContext = this;

		intent = getIntent();
		Bundle bunde = intent.getExtras();
		if (bunde != null) {
			files = bunde.getStringArrayList("pics");
			if (bunde.containsKey("object")) {
				restObject = (RestDetailObject) bunde.getSerializable("object");
			}
		}

		initView();
		initEvent();
		initData();
	}

	private void initView() {
		initTop();
		tvTitle.setText(R.string.rest_bill_title);
		tvRest = (TextView) findViewById(R.id.tvRest);
		btnUpload = (Button) findViewById(R.id.btnUpload);
		tvRebateDetail = (TextView) findViewById(R.id.tvRebateDetail);
		tvRebate = (TextView) findViewById(R.id.tvRebate);
		gridview = (FullGirdView) findViewById(R.id.gridview);
		etAmount = (EditText) findViewById(R.id.etAmount);
		layoutGuide = (ViewGroup) findViewById(R.id.layoutGuide);
	}

	private void initEvent() {
		// The restaurant can be picked by hand only when none was passed in.
		if (restObject == null) {
			tvRest.setOnClickListener(this);
		}
		btnUpload.setOnClickListener(this);
	}

	private void initData() {
		if (files == null) {
			files = new ArrayList<String>();
		}
		mAdapter = new BillAdapter(mContext, files);
		gridview.setAdapter(mAdapter);

		if (restObject != null) {
			// An empty type becomes "0", which hides the amount field.
			type = "".equals(restObject.type) ? "0" : restObject.type;
			tvRest.setText(restObject.rest_name);
			if (restObject.rebate != null) {
				tvRebateDetail
						.setText(String.format(
								getResources().getString(
										R.string.rest_bill_rebate_detail),
								restObject.rebate.desc));
				tvRebate.setText(String.format(
						getResources().getString(R.string.discount_rebate),
						restObject.rebate.rebate));
				tvRebate.setVisibility(View.VISIBLE);
			} else {
				tvRebate.setVisibility(View.GONE);
			}

			etAmount.setVisibility("1".equals(type) ? View.VISIBLE : View.GONE);
			// The guide shows only for restaurants whose isEvent flag is false.
			layoutGuide.setVisibility(!restObject.isEvent ? View.VISIBLE
					: View.GONE);
		}
	}

	private void loadRestDetail(final String restId) {
		Map<String, String> params = new HashMap<String, String>();

		params.put("rest_id", restId);
		params.put("action", "rest");

		String url = BaseConnect.getUrl("info");

		GsonRequest<ResRestObject> gsonRequest = new GsonRequest<ResRestObject>(
				Method.POST, url, ResRestObject.class,
				BaseConnect.getParams(params),
				new Response.Listener<ResRestObject>() {
					@Override
					public void onResponse(ResRestObject response) {

						if ("0".equals(response.code)) {
							RestDetailObject object = response.data;
						} else {
							ToastUtils.show(mContext, response.msg);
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
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tvRest:
			Intent intent = new Intent();
			intent.setClass(mContext, RestSearchActivity.class);
			startActivityForResult(intent, 0x1901);
			break;
		case R.id.btnUpload:
			// Disabled to block repeated uploads. Every failure path in upload enables it again.
			btnUpload.setEnabled(false);
			upload();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A restaurant picked in RestSearchActivity arrives as extras "object" and "type".
		if (requestCode == 0x1901 && resultCode == 0x1902) {
			restObject = (RestDetailObject) data.getExtras().get("object");
			tvRest.setText(restObject.rest_name);
			if (restObject.rebate != null) {
				tvRebateDetail.setText(String.format(
						getResources().getString(R.string.rest_bill_rebate_detail),
						restObject.rebate.desc));
				tvRebate.setText(String.format(getResources().getString(
						R.string.discount_rebate), restObject.rebate.rebate));
			}
			// Without a rebate the earlier text stays but is hidden.
			tvRebate.setVisibility(restObject.rebate != null ? View.VISIBLE : View.GONE);

			type = data.getExtras().getString("type");
			etAmount.setVisibility("1".equals(type) ? View.VISIBLE : View.GONE);
		}
	}

	private void upload() {
		GAHelper.sendEvent(mContext, "Click", "UPLOAD_INVOICE");
		
		// The upload needs a restaurant. Without one the user is told to pick it.
		if (restObject == null) {
			ToastUtils.show(mContext, R.string.rest_bill_store_tips);
			btnUpload.setEnabled(true);
			return;
		}

		MultipartRequestParams params = new MultipartRequestParams();
		params.put("rest_id", restObject.rest_id);
		// The amount is sent only for type "1". Other types send an empty string.
		params.put("amount", "1".equals(type) ? etAmount.getText().toString()
				.trim() : "");
		// The image files are added after this call, so getParams sees only the two text fields.
		params = BaseConnect.getParams(params);

		int size = files.size();
		for (int i = 0; i < size; i++) {
			// Files are sent under numbered keys, so three photos give images0, images1 and
			// images2.
			params.put("images" + i, new File(files.get(i)));
		}

		BaseConnect.showProgress(mContext, getResources().getString(R.string.rest_bill_progress));
		
		String uri = BaseConnect.getUrl("user/upload");

		MultipartRequest<ResArrayObject> multiRequest = new MultipartRequest<ResArrayObject>(
				uri, params, ResArrayObject.class,
				new Response.Listener<ResArrayObject>() {
					@Override
					public void onResponse(ResArrayObject response) {
						// The progress dialog is dismissed in both the response and the error
						// callback.
						BaseConnect.dismissProgress();
						if (response.code.equals("0")) {
							ToastUtils.show(mContext, R.string.rest_bill_success);
							// 0x1902 is the result code BillCameraActivity checks to close itself.
							setResult(0x1902);
							finish();
						} else {
							btnUpload.setEnabled(true);
							ToastUtils.show(mContext, response.msg);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						BaseConnect.dismissProgress();
						btnUpload.setEnabled(true);
						// Network errors are only logged. The user sees the button enabled again
						// but no message.
						FLog.e(TAG, error.toString());
					}
				});

		BaseConnect.doPost(multiRequest);
	}
}
