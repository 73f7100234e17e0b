package com.eldefen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.eldefen.common.Constant;
import com.eldefen.common.HtAppcation;
import com.eldefen.model.UserObject;
import com.eldefen.utils.SPUtils;
import com.google.gson.Gson;

/**
 * The launcher (route /guide/main): restores the saved user (sp_user) and language (sp_language), then
 * opens MainActivity when there is a user, else the sign-in landing page GuideLoginActivity.
 */
@Route(path = "/guide/main")
public class GuideActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An empty string means no one is signed in; log out writes "" here.
		String saved = SPUtils.get(this, Constant.SP_USER, "");
		HtAppcation.userObject = saved == null || saved.isEmpty() ? null : new Gson().fromJson(saved, UserObject.class);
		// Without a saved choice the language keeps its current value.
		Constant.sLocal_Language = SPUtils.get(this, Constant.SP_LANGUAGE, Constant.sLocal_Language);
		startActivity(new Intent(this, HtAppcation.userObject == null ? GuideLoginActivity.class : MainActivity.class));
		// Finished so that Back from the next screen does not return to this launcher.
		finish();
	}
}
