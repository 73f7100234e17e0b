/*
 * Single entry point for social sharing and third-party login. showShareBoard stores the caller's
 * ShareResultListener and shows a bottom dialog whose buttons all route to one ShareClickListener,
 * which either closes the board, copies the link, asks for storage permission or calls doShare.
 * doShare builds a Umeng ShareAction whose ShareListener may close the board when sharing starts.
 * authorize stores the listener and starts either Google Sign-In or a Umeng user-info request, and
 * the host Activity must pass its results into onActivityResult. The dialog and the listener live
 * in lateinit fields, so showShareBoard or authorize must run before anything reads them.
 */
package com.eldefen.lib_common.share

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.Base64
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.orhanobut.logger.Logger
import com.eldefen.lib_common.R
import com.eldefen.lib_common.util.ToastUtils
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import java.io.File

object ShareHelper {
    /**
     * Returns the object itself, for callers that expect an instance accessor.
     */
    val instance: ShareHelper get() = this
    /**
     * Holds the board from the latest showShareBoard call; each call replaces it, and reading it
     * before any call throws UninitializedPropertyAccessException.
     */
    private lateinit var shareDlg: Dialog
    /**
     * Set by both showShareBoard and authorize; the last caller wins, so a pending login result
     * goes to whichever listener was registered most recently.
     */
    private lateinit var listener: ShareResultListener

    fun getListener(): ShareResultListener = listener

    fun showShareBoard(
        activity: Activity,
        title: String,
        text: String,
        url: String,
        imageUrl: String,
        poster: Boolean = true,
        onClickListener: ShareResultListener
    ) {
        // Stored before any button can be tapped, because PermissionGrantedAction and
        // ShareAuthListener read it back through getListener.
        listener = onClickListener
        shareDlg = Dialog(activity)
        shareDlg.requestWindowFeature(Window.FEATURE_NO_TITLE)
        shareDlg.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Inflated without a parent; the dialog supplies the container, and sizing is set on its
        // window below.
        val view = LayoutInflater.from(activity).inflate(R.layout.dlg_share_board, null)
        // One listener serves every button, tells them apart by view id and carries the share
        // content captured here.
        val clickListener = ShareClickListener(activity, url, title, text, imageUrl, poster)

        view.findViewById<ImageView>(R.id.iv_share_close).setOnClickListener(clickListener)
        view.findViewById<TextView>(R.id.tv_wx).setOnClickListener(clickListener)
        view.findViewById<TextView>(R.id.tv_weibo).setOnClickListener(clickListener)
        view.findViewById<TextView>(R.id.tv_wx_circle).setOnClickListener(clickListener)
        view.findViewById<TextView>(R.id.tv_qq).setOnClickListener(clickListener)
        view.findViewById<TextView>(R.id.tv_fb).setOnClickListener(clickListener)
        view.findViewById<TextView>(R.id.tv_tw).setOnClickListener(clickListener)
        view.findViewById<TextView>(R.id.tv_google).setOnClickListener(clickListener)
        view.findViewById<TextView>(R.id.tv_copy).setOnClickListener(clickListener)
        view.findViewById<TextView>(R.id.tv_poster).setOnClickListener(clickListener)
        val tvPoster = view.findViewById<TextView>(R.id.tv_poster)

        // With poster false the poster button is hidden, so the storage-permission path cannot
        // start from this board.
        tvPoster.visibility = if (!poster) View.GONE else View.VISIBLE

        shareDlg.setContentView(view)

        // A Dialog has its window once constructed, which the !! relies on.
        val dialogWindow = shareDlg.window!!
        // Bottom gravity plus the match-parent width below make the board a full-width sheet at
        // the foot of the screen.
        dialogWindow.setGravity(Gravity.BOTTOM or Gravity.LEFT)
        dialogWindow.attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        shareDlg.show()
    }

    /**
     * Dismisses only a showing dialog, so repeated calls do nothing more, but it throws if
     * showShareBoard never ran.
     */
    fun dismissShareBoard() {
        if (shareDlg.isShowing) {
            shareDlg.dismiss()
        }
    }

    /**
     * Shares to platform code 1 WeChat, 2 WeChat Moments, 3 QQ, 4 Weibo, 5 Facebook, 6 Google+ or
     * 7 Twitter; any other code falls to WeChat. onlyImg forces an image-only share, and dismiss
     * decides whether the board closes when sharing starts.
     */
    fun doShare(
        platform: Int,
        activity: Activity,
        title: String,
        text: String,
        url: String,
        picUrl: String,
        onlyImg: Boolean = false,
        dismiss: Boolean = true
    ) {
        // Refuses with a toast when the target app is missing; codes 1 and 2 both need WeChat, and
        // other codes pass straight through.
        if ((platform == 1 || platform == 2) && !UMShareAPI.get(activity).isInstall(
                activity,
                SHARE_MEDIA.WEIXIN
            )
        ) {
            ToastUtils.showToastResource(activity, R.string.share_need_wx)
            return
        } else if (platform == 3 && !UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QQ)) {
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

        val media = when (platform) {
            1 -> SHARE_MEDIA.WEIXIN
            2 -> SHARE_MEDIA.WEIXIN_CIRCLE
            3 -> SHARE_MEDIA.QQ
            4 -> SHARE_MEDIA.SINA
            5 -> SHARE_MEDIA.FACEBOOK
            6 -> SHARE_MEDIA.GOOGLEPLUS
            7 -> SHARE_MEDIA.TWITTER
            else -> SHARE_MEDIA.WEIXIN
        }

        Logger.d("share pic = $picUrl")
        // Picks the image source from the form of picUrl; an empty string falls back to the
        // bundled share logo.
        val image: UMImage = if (picUrl.isEmpty()) {
            UMImage(activity, R.mipmap.ic_share_logo)
        } else if (picUrl.contains("storage/")) {
            val pic = File(picUrl)
            Logger.d("pic = ${pic.exists()}")
            val img = UMImage(activity, pic)
            img.setThumb(UMImage(activity, pic))
            img
        } else if (picUrl.startsWith("http")) {
            UMImage(activity, picUrl)
        } else if (picUrl.startsWith("data:image")) {
            try {
                val parts = picUrl.split(",".toRegex())
                val bytes = Base64.decode(parts.dropLastWhile { it.isEmpty() }.toTypedArray()[1], Base64.DEFAULT)
                UMImage(activity, bytes)
            } catch (e: Exception) {
                Logger.e("图片base64解析错误")
                e.printStackTrace()
                return
            }
        } else {
            // Any other picUrl form ends the share silently, with no toast.
            return
        }
        // Created per share, so each share carries the dismiss flag its caller passed.
        val shareListener = ShareListener(activity, dismiss)
        if (media == SHARE_MEDIA.SINA) {
            // Weibo gets one text body of title, text and url joined with no separator, e.g. "Hi",
            // "there" and "u" give "Hithereu", sent with the image.
            var share = ""
            if (!TextUtils.isEmpty(title)) {
                share += title
            }
            if (!TextUtils.isEmpty(text)) {
                share += text
            }
            if (!TextUtils.isEmpty(url)) {
                share += url
            }
            ShareAction(activity).setPlatform(media).withText(share).withMedia(image)
                .setCallback(shareListener)
                .share()

        } else {
            // With no url, or with onlyImg set, only the image is sent; otherwise a web card
            // carries title, description and the image as its thumbnail.
            if (onlyImg || url.isEmpty()) {
                ShareAction(activity).setPlatform(media).withMedia(image)
                    .setCallback(shareListener)
                    .share()
            } else {
                val web = UMWeb(url)
                web.title = title//标题
                web.setThumb(image) //缩略图
                web.description = text//描述

                ShareAction(activity).setPlatform(media)
                    .withMedia(web)
                    .setCallback(shareListener)
                    .share()
            }
        }
    }

    /**
     * The host Activity must forward its results here: Umeng needs them to finish its callbacks,
     * and the Google branch is where login results arrive.
     */
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        // 5002 is the request code used for the Google sign-in started in authorize()
        if (requestCode == 5002) {
            try {
                val account = GoogleSignIn.getSignedInAccountFromIntent(data)
                    .getResult(ApiException::class.java)

                // On success the account object is serialized with fastjson and passed to the
                // stored listener; failures toast the status code instead.
                val json = JSON.toJSONString(account)
                listener.onAuthResult(json)
            } catch (e: ApiException) {
                ToastUtils.showToast(activity, "失败：" + e.statusCode)
                e.printStackTrace()
            }
        } else {
            // Every other request code is handed to Umeng.
            UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Starts a third-party login for a platform code; on success the JSON result arrives later
     * through onAuthResult on the listener stored here.
     */
    fun authorize(activity: Activity, platform: Int, onClickListener: ShareResultListener) {
        listener = onClickListener
        // Built up front but used only by the Umeng branch.
        val authListener = ShareAuthListener(activity)
        // Google login skips Umeng and uses the Google Sign-In client directly. Its result comes
        // back through onActivityResult.
        if (platform == 6) {
            val signInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_GOOGLE_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build()
            val mGoogleSignInClient = GoogleSignIn.getClient(activity, signInOptions)
            val signInIntent = mGoogleSignInClient.signInIntent
            // This request code must match the 5002 checked in onActivityResult.
            activity.startActivityForResult(signInIntent, 5002)
        } else {
            // Codes 4 and 5 select Weibo and Facebook; any other code resolves to WeChat.
            val media = when (platform) {
                1 -> SHARE_MEDIA.WEIXIN
                4 -> SHARE_MEDIA.SINA
                5 -> SHARE_MEDIA.FACEBOOK
                6 -> SHARE_MEDIA.GOOGLEPLUS
                else -> SHARE_MEDIA.WEIXIN
            }
            // The config asks Umeng to run authorization as part of fetching user info.
            UMShareConfig().apply {
                isNeedAuthOnGetUserInfo(true)
            }.let { config ->
                UMShareAPI.get(activity).apply {
                    // The config is set on the shared UMShareAPI before getPlatformInfo, whose
                    // result reaches ShareAuthListener.
                    setShareConfig(config)
                }.also { api ->
                    api.getPlatformInfo(activity, media, authListener)
                }
            }

        }
    }
}
