package com.eldefen.lib_common.network

import android.content.Context
import com.eldefen.lib_common.base.GcbBaseActivity
import com.eldefen.lib_common.network.model.APIException
import com.eldefen.lib_common.util.ToastUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import retrofit2.HttpException

/**
 * The app's Observer for API calls: data goes to onSuccess; a refusal (APIException), an HTTP
 * error or a failed connection closes the activity's loading dialog and goes to onError(code, msg),
 * whose default hands on to onFailure, whose default shows msg.
 */
abstract class ApiSubscriber<T>(private val context: Context?) : Observer<T> {

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: T) = onSuccess(t)

    open fun onSuccess(t: T) {}

    override fun onError(e: Throwable) {
        (context as? GcbBaseActivity)?.hideLoading()
        when (e) {
            is APIException -> onError(e.code, e.msg)
            is HttpException -> onError(e.code(), e.message())
            else -> onError(-1, e.message ?: e.toString())
        }
    }

    open fun onError(code: Int, msg: String) = onFailure(code, msg)

    open fun onFailure(code: Int, msg: String) {
        // With no context or an empty message, nothing is shown.
        if (context != null && msg.isNotEmpty()) ToastUtils.showToast(context, msg)
    }

    override fun onComplete() {}
}
