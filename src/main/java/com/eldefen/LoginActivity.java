/*
 * Provides the login screen, supporting either email-and-password sign-in or authorization through
 * one of four social platforms via ShareSDK. Both paths post to the server with Volley
 * GsonRequests and, when the reply code is "0", store the user in HtAppcation.userObject and as
 * JSON under "sp_user", then open MainActivity and finish. On the social path,
 * AuthPlatformActionListener fills the shared platformObject from the platform's stored account
 * data before thirdPartLogin sends it. A failed third-party login hands that object to
 * BindActivity instead. myMessageHandler shows and hides the progress dialog around the social
 * path.
 */
package com.eldefen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.eldefen.common.HtAppcation;
import com.eldefen.log.FLog;
import com.eldefen.model.PlatformObject;
import com.eldefen.model.res.ResUserObject;
import com.eldefen.utils.ExitApp;
import com.eldefen.utils.SPUtils;
import com.eldefen.utils.ToastUtils;
import com.eldefen.utils.connection.BaseConnect;
import com.eldefen.utils.connection.GsonRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set to this activity in onCreate; the click handler, the listener callbacks and the Handler
	 * all use it as their context.
	 */
	private Context mContext;

	private TextView tvRegist;
	private TextView tvForget;

	private EditText etEmail;
	private EditText etPassword;
	private CheckBox cbRemember;
	private Button btnLogin;

	private ImageView ivWeibo;
	private ImageView ivQQ;
	private ImageView ivFaceBook;
	private ImageView ivWX;

	/**
	 * One Intent shared by every navigation in this screen; each use retargets it with setClass
	 * before startActivity.
	 */
	Intent intent;

	/**
	 * Hold the values from the latest login attempt; the success callback reads email to save it
	 * under "sp_username".
	 */
	String email = "";
	String password = "";
	String isRemember = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mContext = this;
		intent = new Intent();

		// initView must run first because initEvent attaches listeners to the views it finds, and
		// initData creates the platformObject that the authorization callbacks write into.
		initView();
		initEvent();
		initData();
	}

	private void initView() {

		// initTop and tvTitle both come from BaseActivity, and initTop runs before the title text
		// is set.
		initTop();
		tvRegist = (TextView) findViewById(R.id.tvRegist);
		tvTitle.setText(R.string.login_login);
		etEmail = (EditText) findViewById(R.id.etEmail);
		etPassword = (EditText) findViewById(R.id.etPassword);
		cbRemember = (CheckBox) findViewById(R.id.cbRemember);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		tvForget = (TextView) findViewById(R.id.tvForget);
		ivWeibo = (ImageView) findViewById(R.id.ivWeibo);
		ivQQ = (ImageView) findViewById(R.id.ivQQ);
		ivFaceBook = (ImageView) findViewById(R.id.ivFaceBook);
		ivWX = (ImageView) findViewById(R.id.ivWX);
	}

	private void initEvent() {

		tvRegist.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		tvForget.setOnClickListener(this);
		ivWeibo.setOnClickListener(this);
		ivQQ.setOnClickListener(this);
		ivFaceBook.setOnClickListener(this);
		ivWX.setOnClickListener(this);
	}

	private void initData() {
		// Only this one instance exists for the activity, so every authorization writes into it
		// and thirdPartLogin reads from it.
		platformObject = new PlatformObject();
	}

	@Override
	public void onClick(View v) {
		Platform plat = null;
		// The login button starts the email login, the two text links open other screens, and each
		// of the four platform icons starts authorization with a fresh AuthPlatformActionListener.
		switch (v.getId()) {
		case R.id.btnLogin:
			uploadData();
			break;
		case R.id.tvRegist:
			intent.setClass(mContext, RegistActivity.class);
			startActivity(intent);
			break;
		case R.id.tvForget:
			intent.setClass(mContext, ForgetActivity.class);
			startActivity(intent);
			break;
		case R.id.ivWeibo:
			// ShareSDK returns the platform object for the given name; authorize() reports its
			// result asynchronously to the listener, not here.
			plat = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
			plat.setPlatformActionListener(new AuthPlatformActionListener()); // 设置分享事件回调
			plat.authorize();
			break;
		case R.id.ivQQ:
			plat = ShareSDK.getPlatform(mContext, QQ.NAME);
			plat.setPlatformActionListener(new AuthPlatformActionListener()); // 设置分享事件回调
			plat.authorize();
			break;
		case R.id.ivWX:
			plat = ShareSDK.getPlatform(mContext, Wechat.NAME);
			plat.setPlatformActionListener(new AuthPlatformActionListener()); // 设置分享事件回调
			plat.authorize();
			break;
		case R.id.ivFaceBook:
			plat = ShareSDK.getPlatform(mContext, Facebook.NAME);
			plat.setPlatformActionListener(new AuthPlatformActionListener()); // 设置分享事件回调
			plat.authorize();
			break;

		default:
			break;
		}
	}

	/**
	 * Runs in two passes. The first onComplete, after authorize(), gets null data, shows progress
	 * and calls showUser. The second brings the user-info map, picks up "email" if present, and
	 * calls thirdPartLogin.
	 */
	class AuthPlatformActionListener implements PlatformActionListener {


		@Override
		public void onComplete(Platform platform, int action,
							   HashMap<String, Object> data) {
			if (platform != null) {
				FLog.e("tg", platform.getName());
				FLog.e("tg", platform.getDb().getUserId());
				FLog.e("tg", platform.getDb().getUserName());
				FLog.e("tg", platform.getDb().getUserIcon());
				// All identity fields come from the platform's db rather than from data, so both
				// passes write the same values.
				platformObject.userid = platform.getDb().getUserId();
				platformObject.token = platform.getDb().getToken();
				platformObject.nickname = platform.getDb().getUserName();
				platformObject.icon = platform.getDb().getUserIcon();
				platformObject.platname = platform.getName();
			}
			if (data == null) {
				// no user info delivered yet: request it, the result comes back here
				myMessageHandler.sendEmptyMessage(1);
				platform.showUser(null);
			} else {
				FLog.e("tg", "1323333333333");
				// email is only set when the map has an "email" key; otherwise the field keeps its
				// earlier value, which starts out null.
				if (data != null && data.containsKey("email"))
					platformObject.email = (String) data
							.get("email");
				thirdPartLogin(platformObject);
			}
		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			FLog.e("tg", "====error");
			// Closes a progress dialog that the first onComplete pass may have opened.
			myMessageHandler.sendEmptyMessage(2);
		}

		@Override
		public void onCancel(Platform platform, int action) {
		}

	}

	PlatformObject platformObject;

	/**
	 * Built during activity construction on the main thread, so messages sent from the callbacks
	 * run their dialog work on that thread. what 1 shows the progress dialog, what 2 dismisses it,
	 * and other values do nothing.
	 */
	Handler myMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 1:
					BaseConnect.showProgress(mContext,
							getResources().getString(R.string.progressing));
					break;
				case 2:
					BaseConnect.dismissProgress();
					break;
				default:
					break;
			}

		}
	};

	private void thirdPartLogin(final PlatformObject platformObject) {

		Map<String, String> params = new HashMap<String, String>();
		// The server identifies the account by platform name ("type") and platform user id
		// ("keyid").
		params.put("type", platformObject.platname);
		params.put("keyid", platformObject.userid);

		GsonRequest<ResUserObject> gsonRequest = new GsonRequest<ResUserObject>(
				Request.Method.POST, BaseConnect.getUrl("aouth/login"),
				ResUserObject.class, BaseConnect.getParams(params),
				new Response.Listener<ResUserObject>() {

					@Override
					public void onResponse(ResUserObject response) {

						// Sent before the code is checked so the dialog closes on both outcomes;
						// the error listener does the same.
						myMessageHandler.sendEmptyMessage(2);
						// Any code other than "0", including a null code, sends the user to
						// BindActivity with the whole platformObject as the "object" extra, which
						// putSerializable requires to be Serializable.
						if ("0".equals(response.code)) {
							// The platform name and user id are kept under "sp_platname" and
							// "sp_platvalue", alongside the user JSON under the same "sp_user" key
							// that the email login writes.
							SPUtils.put(mContext, "sp_platname",
									platformObject.platname);
							SPUtils.put(mContext, "sp_platvalue",
									platformObject.userid);
							HtAppcation.userObject = response.data;
							Gson gson = new Gson();
							String userStr = gson
									.toJson(response.data);
							SPUtils.put(mContext, "sp_user", userStr);
							intent.setClass(mContext, MainActivity.class);
							startActivity(intent);
							// The activity list kept by ExitApp is cleared before this screen
							// finishes, after MainActivity has been started.
							ExitApp.getInstance().clearActivityList();
							finish();
						} else {
							Bundle bundle = new Bundle();
							bundle.putSerializable("object", platformObject);
							intent.setClass(mContext, BindActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						myMessageHandler.sendEmptyMessage(2);

					}
				});
		BaseConnect.doPost(gsonRequest);

	}

	private void uploadData() {
		// Both inputs are trimmed, so a password of only spaces counts as empty.
		email = etEmail.getText().toString().trim();
		password = etPassword.getText().toString().trim();
		// The checkbox is sent as the string "1" or "0" under "remember".
		isRemember = cbRemember.isChecked() ? "1" : "0";
		// Email is checked before password, so at most one toast appears. For example, email "  "
		// trims to "" and shows regist_email_none without sending any request.
		if ("".equals(email)) {
			ToastUtils.show(mContext, R.string.regist_email_none);
		} else if ("".equals(password)) {
			ToastUtils.show(mContext, R.string.regist_password_none);
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("email", email);
			params.put("password", password);
			params.put("remember", isRemember);
			GsonRequest<ResUserObject> gsonRequest = new GsonRequest<ResUserObject>(
					Request.Method.POST, BaseConnect.getUrl("login"),
					ResUserObject.class, BaseConnect.getParams(params),
					new Response.Listener<ResUserObject>() {

						@Override
						public void onResponse(ResUserObject response) {

							if ("0".equals(response.code)) {
								// Saves the typed email, not a value from the response, under
								// "sp_username".
								SPUtils.put(mContext, "sp_username", email);
								HtAppcation.userObject = response.data;
								Gson gson = new Gson();
								String userStr = gson
										.toJson(response.data);
								SPUtils.put(mContext, "sp_user", userStr);
								intent.setClass(mContext, MainActivity.class);
								startActivity(intent);
								ExitApp.getInstance().clearActivityList();
								finish();
							} else {
								// A non-"0" code shows the server's msg text and leaves the user
								// on this screen.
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

	}
}
