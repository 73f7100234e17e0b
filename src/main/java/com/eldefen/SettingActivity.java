/*
 * One onClick dispatches every row by view id. The language toggle flips the static
 * Constant.sLocal_Language, saves it, applies the locale and broadcasts the change, which makes
 * MainActivity's fragments reload their data; then it redraws its own row. Log out clears both the
 * saved user and the in-memory one, starts the landing page and clears ExitApp's list.
 */
package com.eldefen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eldefen.common.Constant;
import com.eldefen.common.HtAppcation;
import com.eldefen.utils.ExitApp;
import com.eldefen.utils.LanguageUtils;
import com.eldefen.utils.SPUtils;

import java.util.Locale;

/**
 * Settings, opened from the account tab: the language (cn/en, saved as sp_language and announced
 * with the language_change broadcast), About, the password change, and log out (back to GuideLoginActivity).
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvLanguage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initTop();
		tvTitle.setText(R.string.setting_title);
		tvLanguage = (TextView) findViewById(R.id.tvLanguage);
		showLanguage();
		tvLanguage.setOnClickListener(this);
		findViewById(R.id.tvUpdatePwd).setOnClickListener(this);
		findViewById(R.id.tvAbout).setOnClickListener(this);
		findViewById(R.id.btnLogout).setOnClickListener(this);
	}

	private void showLanguage() {
		// The row shows the current language's name written in that language.
		tvLanguage.setText(getString(R.string.setting_language,
				Constant.LANGUAGE_CN.equals(Constant.sLocal_Language) ? "中文" : "English"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvLanguage:
			// Any value other than LANGUAGE_CN, including one never set, becomes LANGUAGE_CN.
			Constant.sLocal_Language = Constant.LANGUAGE_CN.equals(Constant.sLocal_Language) ? Constant.LANGUAGE_EN : Constant.LANGUAGE_CN;
			SPUtils.put(this, Constant.SP_LANGUAGE, Constant.sLocal_Language);
			LanguageUtils.setLanguage(this, Constant.LANGUAGE_CN.equals(Constant.sLocal_Language) ? Locale.SIMPLIFIED_CHINESE : Locale.ENGLISH);
			sendBroadcast(new Intent(Constant.LANGUAGE_CHANGE));
			showLanguage();
			break;
		case R.id.tvUpdatePwd:
			startActivity(new Intent(this, UpdatePwdActivity.class));
			break;
		case R.id.tvAbout:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.btnLogout:
			// The saved user is emptied first, and GuideActivity treats an empty saved user as
			// signed out on the next launch.
			SPUtils.put(this, Constant.SP_USER, "");
			HtAppcation.userObject = null;
			startActivity(new Intent(this, GuideLoginActivity.class));
			ExitApp.getInstance().clearActivityList();
			break;
		}
	}
}
