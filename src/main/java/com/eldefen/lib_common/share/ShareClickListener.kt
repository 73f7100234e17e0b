/*
 * Handles taps on the share board built by ShareHelper.showShareBoard and chooses what to do from
 * the tapped view's id. Close and copy act at once and dismiss the board. Poster only asks for
 * storage permission; the grant callback reports to the listener and dismisses the board. Every
 * other id becomes a platform code, which is checked for an installed client before
 * ShareHelper.doShare runs.
 */
package com.eldefen.lib_common.share

import android.app.Activity
import android.view.View
import com.eldefen.lib_common.R
import com.eldefen.lib_common.util.AppVersion
import com.eldefen.lib_common.util.ToastUtils
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Permission

class ShareClickListener(
    private val activity: Activity,
    private val url: String,
    private val title: String,
    private val text: String,
    private val imageUrl: String,
    private val poster: Boolean
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_share_close -> {
                ShareHelper.dismissShareBoard()
            }
            R.id.tv_copy -> {
                // Copies the share url, not the title or text, and shows the copy_success string.
                AppVersion.copyText(activity, url, activity.resources.getString(R.string.copy_success))
                ShareHelper.dismissShareBoard()
            }
            R.id.tv_poster -> {
                // Only requests permission here; PermissionGrantedAction notifies the listener and
                // closes the board, while a denial leaves the board open.
                AndPermission.with(activity)
                    .permission(Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_EXTERNAL_STORAGE)
                    .onGranted(PermissionGrantedAction)
                    .onDenied(PermissionDeniedAction)
                    .start()
            }
            else -> {
                // Codes follow the same numbering as ShareHelper.doShare; an unrecognized id falls
                // back to 1, WeChat.
                val platform = when (v.id) {
                    R.id.tv_wx -> 1
                    R.id.tv_weibo -> 4
                    R.id.tv_wx_circle -> 2
                    R.id.tv_qq -> 3
                    R.id.tv_tw -> 7
                    R.id.tv_fb -> 5
                    R.id.tv_google -> 6
                    else -> 1
                }
                // A missing client shows a toast and returns with the board still open, e.g.
                // tapping tv_wx_circle gives 2, which needs WeChat installed.
                if ((platform == 1 || platform == 2) && !UMShareAPI.get(activity).isInstall(
                        activity,
                        SHARE_MEDIA.WEIXIN
                    )
                ) {
                    ToastUtils.showToastResource(activity, R.string.share_need_wx)
                    return
                } else if (platform == 3 && !UMShareAPI.get(activity).isInstall(
                        activity,
                        SHARE_MEDIA.QQ
                    )
                ) {
                    ToastUtils.showToastResource(activity, R.string.share_need_qq)
                    return
                } else if (platform == 4 && !UMShareAPI.get(activity).isInstall(
                        activity,
                        SHARE_MEDIA.SINA
                    )
                ) {
                    ToastUtils.showToastResource(activity, R.string.share_need_weibo)
                    return
                } else if (platform == 5 && !UMShareAPI.get(activity).isInstall(
                        activity,
                        SHARE_MEDIA.FACEBOOK
                    )
                ) {
                    ToastUtils.showToastResource(activity, R.string.share_need_fb)
                    return
                } else if (platform == 7 && !UMShareAPI.get(activity).isInstall(
                        activity,
                        SHARE_MEDIA.TWITTER
                    )
                ) {
                    ToastUtils.showToastResource(activity, R.string.share_need_tw)
                    return
                } else if (platform == 6 && !UMShareAPI.get(activity).isInstall(
                        activity,
                        SHARE_MEDIA.GOOGLEPLUS
                    )
                ) {
                    ToastUtils.showToastResource(activity, R.string.share_need_google)
                    return
                }
                // onlyImg is false, so a non-empty url becomes a web card except on Weibo, and
                // dismiss is true so ShareListener closes the board once sharing starts.
                ShareHelper.doShare(platform, activity, title, text, url, imageUrl, false, true)
            }
        }
    }
}
