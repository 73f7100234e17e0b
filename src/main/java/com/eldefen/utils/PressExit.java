package com.eldefen.utils;

import android.content.Context;

import com.eldefen.R;

/** "Press back again to exit": a second press within two seconds closes the app's screens. */
public class PressExit {
	private static long lastPress;

	public static void pressAgainExit(Context context) {
		long now = System.currentTimeMillis();
		if (now - lastPress < 2000) {
			// Resetting to 0 means a third quick press starts the count over instead of exiting
			// again.
			lastPress = 0;
			ExitApp.getInstance().clearActivityList();
		} else {
			lastPress = now;
			ToastUtils.show(context, R.string.press_again_exit);
		}
	}
}
