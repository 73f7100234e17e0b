package com.eldefen.utils;

import android.content.Context;

/** Screen measures. */
public class ScreenUtils {
	/** The screen's width in pixels. */
	public static int getScreenWidth(Context context) {
		// This comes from the current display metrics, so the value follows rotation.
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
