/*
 * Umeng login callback used by ShareHelper.authorize: on completion the platform's user-info map
 * is serialized to JSON with fastjson and passed to ShareHelper's current listener through
 * onAuthResult; errors show a toast with the exception message, and cancel and start do nothing.
 */
package com.eldefen.lib_common.share

import android.app.Activity
import com.alibaba.fastjson.JSON
import com.eldefen.lib_common.util.ToastUtils
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.bean.SHARE_MEDIA

class ShareAuthListener(private val activity: Activity) :
    UMAuthListener {
    override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
        val listener = ShareHelper.getListener()
        val json = JSON.toJSONString(data)
        listener.onAuthResult(json)
    }

    override fun onCancel(platform: SHARE_MEDIA, action: Int) {
    }

    override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
        ToastUtils.showToast(activity, "失败：" + t.message)
    }

    override fun onStart(platform: SHARE_MEDIA) {

    }
}
