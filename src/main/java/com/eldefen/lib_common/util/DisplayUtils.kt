/*
 * Converts between dp, sp and pixels using the context's display density, and reads screen and
 * system bar sizes. The bar heights come from the platform's own dimension resources looked up by
 * name. The screen sizes come from the Activity's default display.
 */
package com.eldefen.lib_common.util

import android.app.Activity
import android.content.Context
import android.util.TypedValue

object DisplayUtils {

fun dpToPx(context: Context, dp: Float): Int {
    val density = context.resources.displayMetrics.density
    // Adding 0.5 before truncating rounds positive values to the nearest pixel. For example, 10 dp
    // at density 2.75 gives 27.5 + 0.5, so 28.
    return (dp * density + 0.5f).toInt()
}

fun pxToDp(context: Context, px: Float): Int {
    val density = context.resources.displayMetrics.density
    return (px / density + 0.5f).toInt()
}

fun pxToDpRounded(context: Context, px: Float): Int {
    val density = context.resources.displayMetrics.density
    return (px / density + 0.5f).toInt()
}

fun spToPx(context: Context, sp: Float): Int {
    // Unlike the dp helpers, this result is truncated, not rounded.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics).toInt()
}

fun getNavigationBarHeight(context: Context): Int {
    var result = 0
    // Looks up the framework dimension by name; the result stays 0 when the platform has no such
    // resource.
    val resourceId = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
    if (resourceId > 0) {
        result = context.resources.getDimensionPixelSize(resourceId)
    }
    return result
}

fun getScreenHeight(context: Context): Int {
    // The context must be an Activity, or the cast throws ClassCastException.
    val wm = (context as Activity).windowManager
    val display = wm.defaultDisplay
    return display.height
}

fun getScreenWidth(context: Context): Int {
    val wm = (context as Activity).windowManager
    val display = wm.defaultDisplay
    return display.width
}

fun getStatusBarHeight(context: Context): Int {
    var result = 0
    val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
    if (resourceId > 0) {
        result = context.resources.getDimensionPixelSize(resourceId)
    }
    return result
}
}
