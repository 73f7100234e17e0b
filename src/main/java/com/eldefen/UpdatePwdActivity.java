/*
 * Lets the user change their password from three fields. onCreate binds the views in initView and
 * attaches the submit listener in initEvent. On each submit, uploadData reads the trimmed inputs
 * and shows the first failed check in tvError. When every check passes, it posts the change
 * request. A response code of "0" closes the screen, and the server's message is shown as a toast
 * whatever the code.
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
import com.eldefen.common.MethodConstant;
import com.eldefen.model.res.BaseReturnObject;
import com.eldefen.utils.ToastUtils;
import com.eldefen.utils.connection.BaseConnect;
import com.eldefen.utils.connection.GsonRequest;

import java.util.HashMap;
import java.util.Map;

public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener {
	private EditText etOldPassword;
	private EditText etPassword;
	private EditText etPasswordConfirm;
	private TextView tvError;
	private Button btnSubmit;
	private Context mContext;

	/**
	 * Hold the trimmed values from the latest submit.
	 */
	String oldPassword = "";
	String password = "";
	String passwordConfirm = "";
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_update_pwd);
		intent = new Intent();
		initView();
		initEvent();
	}

	private void initView() {
		initTop();
		tvTitle.setText(R.string.pwd_title);
		etPassword = (EditText) findViewById(R.id.etPassword);
		etPasswordConfirm = (EditText) findViewById(R.id.etPasswordConfirm);
		etOldPassword = (EditText) findViewById(R.id.etOldPassword);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		tvError = (TextView) findViewById(R.id.tvError);
	}

	private void initEvent() {
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubmit:
			uploadData();
			break;

		default:
			break;
		}

	}

	public void uploadData() {
		// Trimming means input made only of spaces counts as empty, and surrounding spaces are
		// never sent.
		oldPassword = etOldPassword.getText().toString().trim();
		password = etPassword.getText().toString().trim();
		passwordConfirm = etPasswordConfirm.getText().toString().trim();
		// Checks run in order and only the first failing message appears; "abc" and "abc " pass
		// the match check because both were trimmed.
		if ("".equals(oldPassword)) {
			tvError.setText(R.string.pwd_current_empty);
		} else if ("".equals(password)) {
			tvError.setText(R.string.pwd_new_empty);
		} else if (!password.equals(passwordConfirm)) {
			tvError.setText(R.string.pwd_confirm_new_error);
		} else {
			// The server checks the current password before it takes the new one.
			Map<String, String> params = new HashMap<String, String>();
			params.put("password", password);
			params.put("repassword", passwordConfirm);
			params.put("oldpassword", oldPassword);

			GsonRequest<BaseReturnObject> gsonRequest = new GsonRequest<BaseReturnObject>(Method.POST,
					BaseConnect.getUrl(MethodConstant.MISC_CHANGEPW), BaseReturnObject.class, BaseConnect.getParams(params),
					new Response.Listener<BaseReturnObject>() {

						@Override
						public void onResponse(BaseReturnObject response) {
							// Code "0" finishes the activity; other codes keep the form open so
							// the user can retry after the toast.
							if ("0".equals(response.code)) {
								finish();
								ToastUtils.show(mContext, response.msg);
							} else {
								ToastUtils.show(mContext, response.msg);
							}
						}
					}, new Response.ErrorListener() {

						// A network error leaves the form as it was, with no message.
						@Override
						public void onErrorResponse(VolleyError error) {

						}
					});
			BaseConnect.doPost(gsonRequest);
		}
	}
}
