package com.eldefen;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eldefen.utils.ExitApp;

/**
 * Base of the Java screens: the common top bar (back, title, a right-hand button hidden by default);
 * each screen is kept in ExitApp while it is open.
 */
public class BaseActivity extends FragmentActivity {
	protected TextView tvTitle;
	protected ImageButton btnRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered on creation so that ExitApp.clearActivityList, used at log out, reaches every
		// open screen.
		ExitApp.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super so the list never keeps a destroyed screen.
		ExitApp.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * Call after setContentView: the layout must hold tvTitle, btnRight and btnLeft, or
	 * findViewById returns null and this throws.
	 */
	protected void initTop() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnRight = (ImageButton) findViewById(R.id.btnRight);
		btnRight.setVisibility(View.GONE);
		findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
