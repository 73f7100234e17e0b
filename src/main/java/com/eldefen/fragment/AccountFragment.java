/*
 * Shows the signed-in user's account screen: name, avatar and three money summaries (pending,
 * rebated and paid) loaded from the server, plus buttons that open other screens. onCreateView
 * binds the views, makes this fragment the click listener for all of them, fills the fixed labels
 * and sends the first request; onResume sends it again. Each successful reply is stored in
 * mAccountObject and drawn by renderView. Two launched screens return results to onActivityResult:
 * applying for cash triggers a reload, and a picked picture is shown at once and then uploaded as
 * the new avatar.
 */
package com.eldefen.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.eldefen.ApplyCashActivity;
import com.eldefen.ChooseImageActivity;
import com.eldefen.FavoriteActivity;
import com.eldefen.OrderActivity;
import com.eldefen.R;
import com.eldefen.RebateActivity;
import com.eldefen.SettingActivity;
import com.eldefen.common.Constant;
import com.eldefen.common.HtAppcation;
import com.eldefen.model.AccountObject;
import com.eldefen.model.res.ResAccountObject;
import com.eldefen.model.res.ResStringObject;
import com.eldefen.utils.SPUtils;
import com.eldefen.utils.ToastUtils;
import com.eldefen.utils.connection.BaseConnect;
import com.eldefen.utils.connection.GsonRequest;
import com.eldefen.utils.connection.ImageDownLoader;
import com.eldefen.utils.connection.MultipartRequest;
import com.eldefen.utils.connection.MultipartRequestParams;
import com.eldefen.widget.RoundedImageView;
import com.google.gson.Gson;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * A single onClick serves all nine views registered in initEvent and tells them apart by view id.
 */
public class AccountFragment extends BaseFragment implements View.OnClickListener {

	private final static String TAG = "SettingFragment";
	/**
	 * Set from getActivity() in onCreateView and used for intents, toasts and SPUtils, so it is
	 * null until the view has been created.
	 */
	private Context mContext;
	/**
	 * The Intent of the latest click; each click starts a fresh one, so no extras of an earlier
	 * click go along with a later launch.
	 */
	Intent intent = null;

	private RoundedImageView ivHead;
	private TextView tvUsername;
	private TextView tvEffectiveOnline;
	private TextView tvEffectiveOffline;
	private TextView tvEffectiveAward;
	private TextView tvEffectedOnline;
	private TextView tvEffectedOffline;
	private TextView tvEffectedAward;
	/**
	 * Despite their names, these two views show the paid and processing figures of the paid block,
	 * not online and offline amounts.
	 */
	private TextView tvTokenOnline;
	private TextView tvTokenOffline;
	/**
	 * The money views map to the reply blocks as follows: Effective shows pending, Effected shows
	 * rebated and Token shows paid.
	 */
	private TextView tvEffectiveMoney;
	private TextView tvEffectedMoney;
	private TextView tvTokenMoney;
	private Button btnRebate;
	private Button btnApply;
	private Button btnOrder;
	private Button btnFavorite;
	private TextView tvEffectiveTitle;
	private TextView tvEffectedTitle;
	private TextView tvTokenTitle;
	private ViewGroup layoutPending;
	private ViewGroup layoutAvailable;
	private ViewGroup layoutPaid;

	/**
	 * Null until the first successful reply, then replaced by each later one; btnApply checks it
	 * before reading the available balance.
	 */
	private AccountObject mAccountObject;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView has to run first, because initEvent and initData read the fields it assigns;
		// initData then starts the network request.
		View messageLayout = initView(inflater);
		mContext = getActivity();
		intent = new Intent();
		initEvent();
		initData();
		return messageLayout;
	}

	private View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_account, null);
		ivHead = (RoundedImageView) view.findViewById(R.id.ivHead);
		tvUsername = (TextView) view.findViewById(R.id.tvUsername);
		tvEffectiveOnline = (TextView) view
				.findViewById(R.id.tvEffectiveOnline);
		tvEffectiveOffline = (TextView) view
				.findViewById(R.id.tvEffectiveOffline);
		tvEffectiveAward = (TextView) view.findViewById(R.id.tvEffectiveAward);
		tvEffectedOnline = (TextView) view.findViewById(R.id.tvEffectedOnline);
		tvEffectedOffline = (TextView) view
				.findViewById(R.id.tvEffectedOffline);
		tvEffectedAward = (TextView) view.findViewById(R.id.tvEffectedAward);
		tvTokenOnline = (TextView) view.findViewById(R.id.tvTokenOnline);
		tvTokenOffline = (TextView) view.findViewById(R.id.tvTokenOffline);
		tvEffectiveMoney = (TextView) view.findViewById(R.id.tvEffectiveMoney);
		tvEffectedMoney = (TextView) view.findViewById(R.id.tvEffectedMoney);
		tvTokenMoney = (TextView) view.findViewById(R.id.tvTokenMoney);
		btnRebate = (Button) view.findViewById(R.id.btnRebate);
		btnApply = (Button) view.findViewById(R.id.btnApply);
		btnOrder = (Button) view.findViewById(R.id.btnOrder);
		btnFavorite = (Button) view.findViewById(R.id.btnFavorite);
		tvEffectiveTitle = (TextView) view
				.findViewById(R.id.tvEffectiveTitle);
		tvEffectedTitle = (TextView) view.findViewById(R.id.tvEffectedTitle);
		tvTokenTitle = (TextView) view.findViewById(R.id.tvTokenTitle);
		layoutPending = (ViewGroup) view.findViewById(R.id.layoutPending);
		layoutAvailable = (ViewGroup) view.findViewById(R.id.layoutAvailable);
		layoutPaid = (ViewGroup) view.findViewById(R.id.layoutPaid);
		// btnRight is BaseFragment's; initEvent and initData use it, so this lookup must run before
		// both.
		btnRight = (ImageButton) view.findViewById(R.id.btnRight);
		return view;
	}

	private void initEvent() {
		btnRight.setOnClickListener(this);
		btnRebate.setOnClickListener(this);
		btnApply.setOnClickListener(this);
		btnOrder.setOnClickListener(this);
		btnFavorite.setOnClickListener(this);
		layoutPending.setOnClickListener(this);
		layoutAvailable.setOnClickListener(this);
		layoutPaid.setOnClickListener(this);
		ivHead.setOnClickListener(this);
	}

	public void initData() {
		btnRebate.setText(R.string.setting_rebate);
		btnApply.setText(R.string.setting_apply);
		btnOrder.setText(R.string.setting_order);
		btnFavorite.setText(R.string.home_favorite);
		tvEffectiveTitle.setText(R.string.setting_effective);
		tvEffectedTitle.setText(R.string.setting_effected);
		tvTokenTitle.setText(R.string.setting_token);
		btnRight.setImageResource(R.drawable.ic_setting);

		// With no user object, the name and avatar views keep what the layout gives them.
		if (HtAppcation.userObject != null) {
			tvUsername.setText(HtAppcation.userObject.username);
			ImageDownLoader.showOnlineImage(HtAppcation.userObject.avatar, ivHead,
					R.drawable.img_avatar);
		}

		// onResume also calls getData, so the first display of the screen sends this request
		// twice.
		getData();
	}

	private void getData() {
		// The map stays empty; only what BaseConnect.getParams adds to it is sent with the
		// request.
		Map<String, String> params = new HashMap<String, String>();
		GsonRequest<ResAccountObject> gsonRequest = new GsonRequest<ResAccountObject>(
				Request.Method.POST, BaseConnect.getUrl("user"),
				ResAccountObject.class, BaseConnect.getParams(params),
				new Response.Listener<ResAccountObject>() {
					@Override
					public void onResponse(ResAccountObject response) {
						// Only code "0" with a non-null data block updates the screen, and only
						// while the fragment is still added (renderView reads its resources); any
						// other code or a network error is ignored silently, keeping whatever was
						// last rendered.
						if ("0".equals(response.code)) {
							if (response.data != null && isAdded()) {
								mAccountObject = response.data;
								renderView();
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

	private void renderView() {
		// Always two decimal places and at least one integer digit: "12.5" gives 12.50, ".5" gives
		// 0.50, and an empty amount is treated as 0 and gives 0.00.
		DecimalFormat myformat = new DecimalFormat("#####0.00");
		// The three blocks are handled separately, so a null block or null details leaves those
		// views as they were last drawn.
		if (mAccountObject.pending != null) {
			tvEffectiveMoney
					.setText("$"
							+ myformat
									.format((mAccountObject.pending.amount
											.equals("") ? 0d
											: (Double.parseDouble(mAccountObject.pending.amount)))));
			// Each detail is put into a localized format string as its single argument, after the
			// same empty-means-zero parsing as the total.
			if (mAccountObject.pending.details != null) {
				tvEffectiveOnline
						.setText(String
								.format(getResources().getString(
										R.string.setting_online),
										myformat.format((mAccountObject.pending.details.online
												.equals("") ? 0d
												: (Double
														.parseDouble(mAccountObject.pending.details.online))))));
				tvEffectiveOffline
						.setText(String
								.format(getResources().getString(
										R.string.setting_offline),
										myformat.format((mAccountObject.pending.details.offline
												.equals("") ? 0d
												: (Double
														.parseDouble(mAccountObject.pending.details.offline))))));
				tvEffectiveAward
						.setText(String
								.format(getResources().getString(
										R.string.setting_award),
										myformat.format((mAccountObject.pending.details.award
												.equals("") ? 0d
												: (Double
														.parseDouble(mAccountObject.pending.details.award))))));
			}
		}

		// The rebated block fills the "Effected" views, in the same way as the pending block
		// above.
		if (mAccountObject.rebated != null) {
			tvEffectedMoney
					.setText("$"
							+ myformat
									.format((mAccountObject.rebated.amount
											.equals("") ? 0d
											: (Double.parseDouble(mAccountObject.rebated.amount)))));
			if (mAccountObject.rebated.details != null) {
				tvEffectedOnline
						.setText(String
								.format(getResources().getString(
										R.string.setting_online),
										myformat.format((mAccountObject.rebated.details.online
												.equals("") ? 0d
												: (Double
														.parseDouble(mAccountObject.rebated.details.online))))));
				tvEffectedOffline
						.setText(String
								.format(getResources().getString(
										R.string.setting_offline),
										myformat.format((mAccountObject.rebated.details.offline
												.equals("") ? 0d
												: (Double
														.parseDouble(mAccountObject.rebated.details.offline))))));
				tvEffectedAward
						.setText(String
								.format(getResources().getString(
										R.string.setting_award),
										myformat.format((mAccountObject.rebated.details.award
												.equals("") ? 0d
												: (Double
														.parseDouble(mAccountObject.rebated.details.award))))));
			}
		}
		// The paid block's details hold paid and processing figures, which go into the views named
		// TokenOnline and TokenOffline.
		if (mAccountObject.paid != null) {
			tvTokenMoney
					.setText("$"
							+ myformat
									.format((mAccountObject.paid.amount
											.equals("") ? 0d
											: (Double.parseDouble(mAccountObject.paid.amount)))));
			if (mAccountObject.paid.details != null) {
				tvTokenOnline
						.setText(String
								.format(getResources().getString(
										R.string.setting_paid),
										myformat.format((mAccountObject.paid.details.paid
												.equals("") ? 0d
												: (Double
														.parseDouble(mAccountObject.paid.details.paid))))));
				tvTokenOffline
						.setText(String
								.format(getResources().getString(
										R.string.setting_processing),
										myformat.format((mAccountObject.paid.details.processing
												.equals("") ? 0d
												: (Double
														.parseDouble(mAccountObject.paid.details.processing))))));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// A fresh Bundle and Intent per click, so the extras of an earlier click are not sent again.
		Bundle bundle = new Bundle();
		this.intent = new Intent();
		// Every id registered in initEvent has a case here; any other id does nothing.
		switch (v.getId()) {
		case R.id.btnRight:
			this.intent.setClass(mContext, SettingActivity.class);
			startActivity(this.intent);
			break;
		case R.id.ivHead:
			this.intent.setClass(mContext, ChooseImageActivity.class);
			bundle.putInt("flag", 0);
			this.intent.putExtras(bundle);
			// Request code 16 is the one that onActivityResult checks for a picture result; flag 0
			// is the only extra sent to the picker.
			startActivityForResult(this.intent, 16);
			break;
		case R.id.btnRebate:
			this.intent.setClass(mContext, RebateActivity.class);
			startActivity(this.intent);
			break;
		case R.id.btnApply:
			this.intent.setClass(mContext, ApplyCashActivity.class);
			if (mAccountObject != null) {
				// The available balance is passed on as the raw string from the reply,
				// unformatted; before any data has arrived the extra is left out.
				bundle.putString("money", mAccountObject.available);
				this.intent.putExtras(bundle);
			}
			// Request code REFRESH pairs with result code REFRESH_OK in onActivityResult, which
			// reloads the account figures.
			startActivityForResult(this.intent, Constant.REFRESH);
			break;
		case R.id.btnOrder:
			this.intent.setClass(mContext, OrderActivity.class);
			startActivity(this.intent);
			break;
		case R.id.btnFavorite:
			this.intent.setClass(mContext, FavoriteActivity.class);
			startActivity(this.intent);
			break;
		// The three summary areas all open RebateActivity with "object" naming the list to show,
		// while btnRebate opens it with no extra.
		case R.id.layoutPending:
			bundle.putString("object", "pending");
			this.intent.setClass(mContext, RebateActivity.class);
			this.intent.putExtras(bundle);
			startActivity(this.intent);
			break;
		case R.id.layoutAvailable:
			bundle.putString("object", "available");
			this.intent.setClass(mContext, RebateActivity.class);
			this.intent.putExtras(bundle);
			startActivity(this.intent);
			break;
		case R.id.layoutPaid:
			bundle.putString("object", "paid");
			this.intent.setClass(mContext, RebateActivity.class);
			this.intent.putExtras(bundle);
			startActivity(this.intent);
			break;
		}
	}
	
	/**
	 * picUrl is the local path returned by the picker. It is sent as the multipart part "files"
	 * along with the common params from BaseConnect. On success the avatar view is left as it is,
	 * since it already shows the local picture.
	 */
	private void uploadAvatar(String picUrl) {
		MultipartRequestParams params = new MultipartRequestParams();
		params = BaseConnect.getParams(params);
		params.put("files", new File(picUrl));

		String uri = BaseConnect.getUrl("user/avatar");
		MultipartRequest<ResStringObject> multiRequest = new MultipartRequest<ResStringObject>(
				uri, params, ResStringObject.class,
				new Response.Listener<ResStringObject>() {
					@Override
					public void onResponse(ResStringObject response) {
						// On code "0", data holds the new avatar value. It is written into the
						// shared user object, and the whole object is saved as JSON under
						// "sp_user", so it lasts past this screen.
						if (response.code.equals("0")) {
							HtAppcation.userObject.avatar = response.data;
							Gson gson = new Gson();
							String userStr = gson.toJson(HtAppcation.userObject);
							SPUtils.put(mContext, "sp_user", userStr);
						} else {
							// A non-zero code is reported to the user with the server message.
							ToastUtils.show(mContext, response.msg);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The upload did not reach the server: the kept avatar is shown again in
						// place of the picked picture, and the user is told.
						ImageDownLoader.showOnlineImage(HtAppcation.userObject.avatar, ivHead,
								R.drawable.img_avatar);
						ToastUtils.show(mContext, R.string.network_error);
					}
				});
		BaseConnect.doPost(multiRequest);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reached when ApplyCashActivity returns REFRESH_OK, so the balances are reloaded after a
		// cash application.
		if (requestCode == Constant.REFRESH && resultCode == Constant.REFRESH_OK) {
			getData();
		}
		// The local picture is shown before the upload finishes; a failed upload puts the kept
		// avatar back.
		if (requestCode == 16 && resultCode == Constant.PICTURE_RESULT) {
			// The picker returns the chosen file path in the "picName" extra, which is used both
			// for the local preview and for the upload.
			Bundle bundle = data.getExtras();
			ImageDownLoader.showLocationImage(bundle.getString("picName"), ivHead,
					R.drawable.img_avatar);
			uploadAvatar(bundle.getString("picName"));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetching on every resume updates the figures after the user comes back from any of the
		// screens opened here.
		getData();
	}
}
