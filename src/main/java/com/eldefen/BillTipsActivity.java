/*
 * Shows a fixed tips layout under the shared top bar, titled with the tips string.
 */
package com.eldefen;

import android.os.Bundle;

/** How to photograph a receipt. */
public class BillTipsActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_tips);
		initTop();
		tvTitle.setText(R.string.tips);
	}
}
