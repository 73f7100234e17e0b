/*
 * Password recovery screen: the user types an email, and the button posts it to misc/findpw. On
 * success the screen shows a toast and closes; on any other result it shows the server's message.
 * An entry that is empty after trimming is rejected locally with a toast and never sent.
 */
package com.eldefen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.eldefen.model.res.BaseReturnObject;
import com.eldefen.utils.ToastUtils;
import com.eldefen.utils.connection.BaseConnect;
import com.eldefen.utils.connection.GsonRequest;

import java.util.HashMap;
import java.util.Map;

/** 忘记密码页 **/
public class ForgetActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private EditText etEmail;
	private Button btnRegist;

	Intent intent;
	String email = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget);
		mContext = this;
		intent = new Intent();

		initView();
		initEvent();
	}

	private void initView() {
		initTop();
		tvTitle.setText(R.string.forget_title);

		etEmail = (EditText) findViewById(R.id.etEmail);
		btnRegist = (Button) findViewById(R.id.btnRegist);

	}

	private void initEvent() {
		btnRegist.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 提交
		case R.id.btnRegist:
			uploadData();
			break;
		default:
			break;
		}
	}

	
	public void uploadData() {
		// 找回密码
		email = etEmail.getText().toString().trim();

		// The input is trimmed, so whitespace alone counts as empty. No other format check is made
		// before sending.
		if ("".equals(email)) {
			ToastUtils.show(mContext, R.string.regist_email_none);
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("email", email);

			// 使用GsonRequest请求json数据
			GsonRequest<BaseReturnObject> gsonRequest = new GsonRequest<BaseReturnObject>(
					Request.Method.POST,
					BaseConnect.getUrl("misc/findpw"), BaseReturnObject.class,
					BaseConnect.getParams(params),
					new Response.Listener<BaseReturnObject>() {
						@Override
						public void onResponse(BaseReturnObject  response) {

							// Only code "0" counts as success and closes the screen; any other
							// code shows response.msg exactly as the server returned it.
							if ("0".equals(response.code)) {
								
								ToastUtils.show(mContext,
												R.string.forget_success);
								
								finish();
							}else{
								ToastUtils.show(mContext,response.msg);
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
