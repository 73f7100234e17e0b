package com.eldefen.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {

	public static void show(Context context, int resId) {
		// resId must name a string resource. makeText throws Resources.NotFoundException
		// otherwise.
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/** Server messages may be missing: nothing is shown then. */
	public static void show(Context context, String msg) {
		if (!TextUtils.isEmpty(msg)) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
