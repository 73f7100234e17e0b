/*
 * Keeps one lazily created fragment per tab in fragments and shows exactly one at a time, hiding
 * the previous one in a fragment transaction. tabOf turns the launching intent into a tab index
 * both on create and in onNewIntent, so a new intent sent to the running activity switches tabs. A
 * broadcast receiver registered for the language change refreshes the fragments that already
 * exist. HomeFragment's inner clicks come back here as tab switches.
 */
package com.eldefen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.eldefen.common.Constant;
import com.eldefen.fragment.AccountFragment;
import com.eldefen.fragment.AroundFragment;
import com.eldefen.fragment.BaseFragment;
import com.eldefen.fragment.DiscountsFragment;
import com.eldefen.fragment.HomeFragment;
import com.eldefen.fragment.StoreFragment;
import com.eldefen.utils.PressExit;

/**
 * The signed-in root (route /main/main): five bottom tabs, home, stores, deals, nearby restaurants
 * and the account. The int extra "position" picks the tab; the String extra "object" (a message's
 * value) names one: home, store, deals, local or account.
 */
@Route(path = "/main/main")
public class MainActivity extends BaseActivity implements View.OnClickListener, HomeFragment.OnInnerClickListener {
	/**
	 * Order matters: index i here, in BUTTONS and in fragments always refers to the same tab.
	 */
	static final String[] TABS = {"home", "store", "deals", "local", "account"};
	private static final int[] BUTTONS = {R.id.btnHome, R.id.btnStore, R.id.btnDeals, R.id.btnAround, R.id.btnAccount};

	private final BaseFragment[] fragments = new BaseFragment[5];
	private HomeFragment homeFragment;
	private StoreFragment storeFragment;
	private AroundFragment aroundFragment;
	private Fragment mPreFragment;
	private int current = -1;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// If "keywords" is "notice", only notices are updated. Any other keywords value is
			// ignored. With no keywords extra, every fragment's data is reloaded. Only fragments
			// that were created and have a view are touched.
			boolean notice = "notice".equals(intent.getStringExtra("keywords"));
			if (!notice && intent.hasExtra("keywords")) {
				return;
			}
			for (BaseFragment fragment : fragments) {
				if (fragment != null && fragment.getView() != null) {
					if (notice) {
						fragment.updateNotice();
					} else {
						fragment.initData();
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		for (int id : BUTTONS) {
			findViewById(id).setOnClickListener(this);
		}
		registerReceiver(receiver, new IntentFilter(Constant.LANGUAGE_CHANGE));
		showTab(tabOf(getIntent()));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showTab(tabOf(intent));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private static int tabOf(Intent intent) {
		String name = intent.getStringExtra("object");
		// The name wins over the position; e.g. object "deals" gives 2 even when position is 4. An
		// unknown or missing name falls back to the position, and an out-of-range position falls
		// back to 0.
		for (int i = 0; name != null && i < TABS.length; i++) {
			if (TABS[i].equals(name)) {
				return i;
			}
		}
		int position = intent.getIntExtra("position", 0);
		return position >= 0 && position < TABS.length ? position : 0;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < BUTTONS.length; i++) {
			if (BUTTONS[i] == v.getId()) {
				showTab(i);
			}
		}
	}

	void showTab(int index) {
		// Each tab's fragment is built only once and reused afterwards, because switching hides it
		// rather than removing it.
		if (fragments[index] == null) {
			switch (index) {
			case 0:
				fragments[0] = homeFragment = new HomeFragment();
				homeFragment.setOnInnerClickListener(this);
				break;
			case 1:
				fragments[1] = storeFragment = new StoreFragment();
				break;
			case 2:
				fragments[2] = new DiscountsFragment();
				break;
			case 3:
				fragments[3] = aroundFragment = new AroundFragment();
				break;
			default:
				fragments[4] = new AccountFragment();
				break;
			}
		}
		for (int i = 0; i < BUTTONS.length; i++) {
			findViewById(BUTTONS[i]).setSelected(i == index);
		}
		current = index;
		// The home and nearby fragments are told whether they are now the visible tab, once they
		// exist.
		if (homeFragment != null) {
			homeFragment.isShow = index == 0;
		}
		if (aroundFragment != null) {
			aroundFragment.isShow = index == 3;
		}
		switchContent(mPreFragment, fragments[index]);
	}

	/** Hides the tab shown so far (pausing it) and shows the other, adding it the first time. */
	private void switchContent(Fragment from, Fragment to) {
		// mPreFragment, not from, decides whether to switch, so showing the current tab again does
		// nothing.
		if (mPreFragment != to) {
			mPreFragment = to;
			android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (from != null && from.isAdded()) {
				transaction.hide(from);
				// Hiding a fragment triggers no lifecycle callback, so onPause is called directly.
				// The same applies to onResume for a re-shown fragment, while a newly added one
				// goes through its own lifecycle.
				from.onPause();
			}
			if (!to.isAdded()) {
				transaction.add(R.id.flContent, to).commit();
			} else {
				transaction.show(to).commit();
				to.onResume();
			}
		}
	}

	/** The tab shown (0 home .. 4 account). */
	public int getCurrentTab() {
		return current;
	}

	/** Back: press again within two seconds to leave. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			PressExit.pressAgainExit(getApplicationContext());
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onAccountClick() {
		showTab(4);
	}

	/** The store tab on its double-rebate stores; the type takes effect when the tab is made anew. */
	@Override
	public void onDoubleRebateClick() {
		if (storeFragment != null) {
			// The old store fragment is removed and forgotten, so the next switch neither tries to
			// hide a removed fragment nor mistakes the new one for the tab already shown.
			getSupportFragmentManager().beginTransaction().remove(storeFragment).commit();
			if (mPreFragment == storeFragment) {
				mPreFragment = null;
			}
		}
		fragments[1] = storeFragment = new StoreFragment();
		storeFragment.setType("double");
		showTab(1);
	}

	@Override
	public void onDealClick() {
		showTab(2);
	}
}
