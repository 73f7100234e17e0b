package com.eldefen.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.eldefen.lib_common.util.DisplayUtils;

/** Screen size and density helpers. */
public class DensityUtil {

	public static int dip2px(Context context, float dp) {
		return DisplayUtils.INSTANCE.dpToPx(context, dp);
	}

	/** The screen's width and height in pixels. */
	public static Point getScreenMetrics(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Point(dm.widthPixels, dm.heightPixels);
	}

	/** Height over width, the shape a camera preview should fill. */
	public static float getScreenRate(Context context) {
		Point p = getScreenMetrics(context);
		// For example, 1080 x 1920 gives 1920 / 1080 ≈ 1.78. The float cast keeps the fraction,
		// and a zero width gives Infinity, not an exception.
		return (float) p.y / p.x;
	}
}
