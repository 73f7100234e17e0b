/*
 * Provides RxJava transformers that unwrap responses into their payload and turn any non-200
 * result into an APIException error. Both subscribe upstream on the io scheduler and deliver
 * results on the Android main thread. handleResult judges ApiModel envelopes by the code in the
 * body. handleLoginResult judges raw Retrofit Responses by HTTP status, and on success stores the
 * key and secret headers in UserSession for HeaderInterceptor to send on later requests.
 */
package com.eldefen.lib_common.network

import com.eldefen.lib_common.network.model.APIException
import com.eldefen.lib_common.network.model.ApiModel
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class ResponseTransformer {

    companion object {

        /**
         * Every call returns the same shared object, cast unchecked to the caller's T, which works
         * because generic types are erased at runtime.
         */
        fun <T> handleResult(): ObservableTransformer<ApiModel<T>, T> {
            return HandleResultTransformer as ObservableTransformer<ApiModel<T>, T>
        }

        fun <T> handleLoginResult(): ObservableTransformer<Response<T>, T> {
            return HandleLoginResultTransformer as ObservableTransformer<Response<T>, T>
        }

        private object HandleResultTransformer : ObservableTransformer<ApiModel<Any>, Any> {
            override fun apply(upstream: Observable<ApiModel<Any>> ): Observable<Any>  {
                return upstream.flatMap(ResponseFunction<Any>())
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
            }
        }

        private object HandleLoginResultTransformer : ObservableTransformer<Response<Any>,Any> {
            override fun apply(upstream: Observable<Response<Any>> ): Observable<Any> {
                return upstream.flatMap(LoginResponseFunction<Any>())
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
            }
        }
    }

    private class ResponseFunction<T> : Function<ApiModel<T>, ObservableSource<T>> {
        @Throws(Exception::class)
        override fun apply(tResponse: ApiModel<T>): ObservableSource<T> {
            val code = tResponse.code
            val msg = tResponse.msg
            // Only a code of exactly 200 counts as success; any other code becomes an APIException
            // carrying the server's code and msg. No data (RxJava allows no null) arrives as Unit.
            return if (code == 200) {
                Observable.just( tResponse.data ?: Unit as T )
            } else {
                Observable.error( APIException(code, msg) )
            }
        }
    }

    private class LoginResponseFunction<T> : Function<Response<T>, ObservableSource<T>> {
        @Throws(Exception::class)
        override fun apply(tResponse: Response<T>): ObservableSource<T> {
            val code = tResponse.code()
            val message = tResponse.message()
            var headers = tResponse.headers()
            return if (code == 200) {
                // Both headers are stored before the body is emitted, so subscribers already see
                // the new values. A header that is absent leaves its stored value unchanged.
                headers.get("key")?.let { UserSession.setKey(it) }
                headers.get("secret")?.let { UserSession.setSecret(it) }
                Observable.just( tResponse.body() )
            } else {
                // Here code is the HTTP status and message is the HTTP reason phrase, not the
                // ApiModel fields that ResponseFunction reads.
                Observable.error( APIException(code, message) )
            }
        }
    }

}
