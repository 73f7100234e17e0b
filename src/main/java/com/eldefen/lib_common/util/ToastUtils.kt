/*
 * Keeps one shared Toast and reuses it, so a new message replaces the text of the toast on screen
 * instead of queuing another.
 */
package com.eldefen.lib_common.util

import android.content.Context
import android.widget.Toast

object ToastUtils {

private var currentToast: Toast? = null

fun getCurrentToast(): Toast? = currentToast

fun setCurrentToast(value: Toast?) {
    currentToast = value
}

fun showToast(context: Context?, text: String) {
    // When a toast already exists, the passed context is not used. Clearing it with
    // setCurrentToast(null) makes the next call create a fresh toast.
    val toast: Toast? = currentToast?.also {
        it.setText(text)
    } ?: run {
        Toast.makeText(context, text, Toast.LENGTH_SHORT)
    }

    currentToast = toast
    currentToast?.show()
}

fun showToastResource(context: Context?, resId: Int) {
    val toast: Toast? = currentToast?.also {
        it.setText(context?.resources?.getString(resId))
    } ?: run {
        Toast.makeText(context, context?.resources?.getString(resId), Toast.LENGTH_SHORT)
    }

    currentToast = toast
    currentToast?.show()
}
}
