package com.eldefen.lib_common.locale

import android.content.Context
import java.util.Locale

/** The app's language: "zh" where the device speaks Chinese, else "en". */
object LocaleUtils {
    @JvmStatic
    fun getLocale(context: Context?): Locale =
            context?.resources?.configuration?.locales?.get(0) ?: Locale.getDefault()

    @JvmStatic
    fun getLanguage(context: Context?): String = if (getLocale(context).language == "zh") "zh" else "en"
}
