/*
 * Umeng share callback created by each doShare call: cancel, error and success each show a toast,
 * and start closes ShareHelper's board when dismiss is set.
 */
package com.eldefen.lib_common.share

import android.app.Activity
import com.eldefen.lib_common.util.ToastUtils
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

class ShareListener(private val activity: Activity, private val dismiss: Boolean) : UMShareListener {
    override fun onCancel(media: SHARE_MEDIA?) {
        ToastUtils.showToast(activity, "分享取消")
    }

    override fun onError(media: SHARE_MEDIA?, throwable: Throwable?) {
        ToastUtils.showToast(activity, "分享失败${throwable}")
    }

    override fun onResult(media: SHARE_MEDIA?) {
        ToastUtils.showToast(activity, "分享成功")
    }

    override fun onStart(media: SHARE_MEDIA?) {
        // With dismiss false the board stays open after sharing starts.
        if (dismiss) {
            ShareHelper.dismissShareBoard()
        }
    }
}
