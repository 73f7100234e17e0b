package com.eldefen.lib_common.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.eldefen.lib_common.RouterNavigator
import com.eldefen.lib_common.base.GcbBaseApplication
import com.eldefen.lib_common.network.ApiFactory
import com.eldefen.lib_common.network.api.UserApi
import com.eldefen.lib_common.network.model.index.IndexAdvertItemModel

/** The app's version and small text helpers. */
object AppVersion {
    /** The manifest's versionName. */
    @JvmStatic
    fun getVersion(): String = GcbBaseApplication.instance.let {
        // versionName may be null, and "" is returned then.
        it.packageManager.getPackageInfo(it.packageName, 0).versionName ?: ""
    }

    @JvmStatic
    fun isEmail(text: String): Boolean = Regex("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$").matches(text.trim())

    /** Hides the middle of an account number or address: the first and last 3 characters stay. */
    @JvmStatic
    fun maskText(text: String): String = if (text.length <= 6) text else text.take(3) + "****" + text.takeLast(3)

    /** Opens the page an advert links to (the app's web screen); one without a link opens nothing. */
    @JvmStatic
    fun openAdvert(context: Context?, advert: IndexAdvertItemModel) {
        // An empty url opens nothing, so an advert without a link is a no-op.
        if (advert.url.isNotEmpty()) RouterNavigator.openWeb(context, advert.url)
    }

    /** Reports a click (statistics type [statsType], [action]) on a store, deal or coupon; the answer is not awaited. */
    @JvmStatic
    fun trackEvent(context: Context?, type: String, id: String, storeId: String, dealId: String, couponCode: String,
                   statsType: String, action: String, noticeId: String) {
        // The type goes out with "_detail" appended, e.g. "deal" becomes "deal_detail". The empty
        // error callback keeps a failed report from surfacing as an RxJava error.
        ApiFactory.create(UserApi::class.java).noticeStatistics(statsType, action, type + "_detail", noticeId)
                .subscribe({}, {})
    }

    /** Puts text on the clipboard and says so. */
    @JvmStatic
    fun copyText(context: Context, text: String, toast: String) {
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(text, text))
        // The clip's label is the copied text itself.
        ToastUtils.showToast(context, toast)
    }
}
