/*
 * Links a third-party platform login, received as a PlatformObject extra, either to an existing
 * account or to a new one. Two tab buttons switch the mode through their selected state, and
 * cbInvite acts as a checkbox for an optional referrer email. The login button checks that email
 * and password are non-empty, then submit posts to "aouth/binding" or "aouth/register" depending
 * on which tab is selected. On success the platform ids, email and user JSON are stored through
 * SPUtils and HtAppcation.userObject. MainActivity is then started and this screen finishes.
 */
package com.eldefen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.eldefen.common.HtAppcation;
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

public class BindActivity extends BaseActivity implements View.OnClickListener {
	private Button btnNoAcount, btnHasAcount, btnLogin;
	private EditText etEmail, etPassword, etInviteEmail;
	TextView cbInvite;
	/**
	 * Stays "login" in this code, so initData always opens on the existing-account tab.
	 */
	private String type = "login";
	private PlatformObject platformObject;

    private Context mContext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind);
        mContext = this;

		Intent intent = getIntent();
		Bundle bunde = intent.getExtras();
		if(bunde!=null){
			platformObject = (PlatformObject) bunde.getSerializable("object");
		}
		
		// initEvent must run before initData, because performClick only reaches listeners that are
		// already registered.
		initView();
		initEvent();
		initData();
	}

	private void initView() {
		initTop();
		etEmail = (EditText) findViewById(R.id.etEmail);
		etPassword = (EditText) findViewById(R.id.etPassword);

		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnNoAcount = (Button) findViewById(R.id.btnNoAcount);
		btnHasAcount = (Button) findViewById(R.id.btnHasAcount);
		
		etInviteEmail = (EditText) findViewById(R.id.etInviteEmail);
		cbInvite = (TextView) findViewById(R.id.cbInvite);
	}

	private void initData() {
		tvTitle.setText(R.string.bind_title);
		
		if (type.equals("login")) {
			btnHasAcount.performClick();
		} else {
			btnNoAcount.performClick();
		}
	}

	private void initEvent() {
		btnLogin.setOnClickListener(this);
		btnNoAcount.setOnClickListener(this);
		btnHasAcount.setOnClickListener(this);
		cbInvite.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnHasAcount:
			// Both tabs start by clearing selection, the password and the invite controls.
			clearFilterButtonStatus();

			btnHasAcount.setSelected(true);
			btnLogin.setText(R.string.bind_and_login);
			// The existing-account tab starts with an empty email. The new-account tab fills it
			// from the platform object.
			etEmail.setText("");
			break;
		case R.id.btnNoAcount:
			clearFilterButtonStatus();
			if(platformObject!=null)
			etEmail.setText(platformObject.email);
			btnLogin.setText(R.string.bind_and_regist);
			cbInvite.setVisibility(View.VISIBLE);
			// The invite field follows cbInvite's selected state, which clearFilterButtonStatus
			// does not reset, so the choice survives tab switches.
			etInviteEmail.setVisibility(cbInvite.isSelected()?View.VISIBLE:View.GONE );

			btnNoAcount.setSelected(true);
			break;
		case R.id.cbInvite:
			// The TextView works as a checkbox by toggling its selected state.
			cbInvite.setSelected(!cbInvite.isSelected());
			etInviteEmail.setVisibility(cbInvite.isSelected()? View.VISIBLE: View.GONE );
			break;
		case R.id.btnLogin:
			email = etEmail.getText().toString().trim();
			password = etPassword.getText().toString().trim();
			inviteEmail = etInviteEmail.getText().toString().trim();

			// Email is checked before password, so only one message shows at a time.
			if (email.equals("")) {
				ToastUtils.show(mContext, R.string.regist_email_none);
			} else {
				if (password.equals("")) {
					ToastUtils.show(mContext, R.string.regist_password_none);
				} else {
					submit();
				}
			}
			break;
		}
	}

	private void clearFilterButtonStatus() {
		btnNoAcount.setSelected(false);
		btnHasAcount.setSelected(false);
		etPassword.setText("");
		cbInvite.setVisibility(View.GONE);
		etInviteEmail.setVisibility(View.GONE );
	}
	
	/**
	 * Captured on the login click and read again in submit's response handler.
	 */
	String email = "", password = "", inviteEmail = "";

	private void submit() {
		Map<String, String> params = new HashMap<String, String>();

		// The platform name and user id identify the third-party login as type and keyid.
		params.put("type", platformObject.platname);
		params.put("keyid", platformObject.userid);
		params.put("email", email);
		params.put("password", password);
		// Registration repeats the single password as repassword, always sets is_subscribe to "1"
		// and sends the referrer email even when it is empty.
		if(btnNoAcount.isSelected()){
		params.put("repassword", password);
		params.put("is_subscribe", "1");
		params.put("referrer_email", inviteEmail);
		}

		GsonRequest<ResUserObject> gsonRequest = new GsonRequest<ResUserObject>(
				Method.POST,
				BaseConnect.getUrl(btnNoAcount.isSelected()?"aouth/register":"aouth/binding"), 
				ResUserObject.class,
				BaseConnect.getParams(params),
				new Response.Listener<ResUserObject>() {
					@Override
					public void onResponse(ResUserObject response) {
						if ("0".equals(response.code)) {
							SPUtils.put(mContext, "sp_platname", platformObject.platname);
							SPUtils.put(mContext, "sp_platvalue", platformObject.userid);
							SPUtils.put(mContext, "sp_username", email);

							// The user is kept in memory and also saved as JSON under sp_user.
							HtAppcation.userObject = response.data;
							Gson gson = new Gson();
							String userStr = gson.toJson(response.data);
							SPUtils.put(mContext, "sp_user", userStr);

							Intent intent = new Intent();
							intent.setClass(mContext, MainActivity.class);
							startActivity(intent);
							ExitApp.getInstance().clearActivityList();

							finish();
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
}
