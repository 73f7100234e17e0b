/*
 * Adds a fixed set of headers to every outgoing OkHttp request before passing it on: app version,
 * user id, platform, a language id, and the key and secret held in UserSession. Calling header
 * replaces any earlier value under the same name.
 */
package com.eldefen.lib_common.network

import com.eldefen.lib_common.base.GcbBaseApplication
import com.eldefen.lib_common.locale.LocaleUtils
import com.eldefen.lib_common.util.AppVersion
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class HeaderInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()

        return chain.proceed(builder
                .header("v", AppVersion.getVersion()) // app version
                .header("uid", UserSession.getUser()?.uid ?: "") // user id
                .header("platform", "android") // platform
                .header("lang_id", if ("zh" == LocaleUtils.getLanguage(GcbBaseApplication.instance)) "2" else "1") // default lang_id : 1
                .header("key", UserSession.getKey())
                .header("secret", UserSession.getSecret())
                .build())
    }

}
