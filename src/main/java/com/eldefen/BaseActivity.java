package com.eldefen;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

/** Base of the Java screens: the common top bar (back, title, a right-hand button hidden by default). */
public class BaseActivity extends FragmentActivity {
	protected TextView tvTitle;
	protected ImageButton btnRight;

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
