package com.eldefen.lib_common.navigation

import android.content.Context
import com.eldefen.lib_common.R
import com.eldefen.lib_common.util.AppVersion

/**
 * A coupon has no screen of its own: "opening" it puts its code on the clipboard for the shop's
 * checkout and reports the click like the store's shop button does.
 */
fun Context.openCouponDetail(couponId: String, storeId: String, dealId: String, couponCode: String, source: String) {
    // The event is tracked even when there is no code. An empty code copies nothing and shows no
    // message.
    AppVersion.trackEvent(this, source, couponId, storeId, dealId, couponCode, "app_notice", "click", "")
    if (couponCode.isNotEmpty()) AppVersion.copyText(this, couponCode, getString(R.string.coupon_copied, couponCode))
}
