package com.eldefen.lib_common.network

import com.eldefen.common.Constant
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit proxies of the API interfaces. The base URL is the JVM property eldefen.api where it is
 * set, else Constant.URL.
 */
object ApiFactory {
    private var retrofit: Retrofit? = null

    @Synchronized
    private fun retrofit(): Retrofit {
        // The property is read on every call, so a change to it takes effect on the next create().
        val url = System.getProperty("eldefen.api", Constant.URL)
        // The client is rebuilt only when the URL differs. Retrofit rejects a base URL that does
        // not end in "/".
        if (retrofit?.baseUrl()?.toString() != url) {
            retrofit = Retrofit.Builder()
                    .baseUrl(url)
                    .client(OkHttpClient.Builder().addInterceptor(HeaderInterceptor()).build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
        }
        return retrofit!!
    }

    @JvmStatic
    fun <T> create(service: Class<T>): T = retrofit().create(service)
}
