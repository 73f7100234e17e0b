/*
 * Builds an invite poster dialog that shows a language-specific title image and reward text next
 * to a QR code of qrData. The Builder collects qrData and reward, both empty by default, and
 * passes them to the constructor, whose init block sets up the views. The action buttons call
 * savePic to render clyt_block_4 into an image file. The download button then shows a toast and
 * closes the dialog. The share buttons give the file path to ShareHelper and leave the dialog
 * open.
 */
package com.eldefen.lib_common.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import com.eldefen.lib_common.R
import com.eldefen.lib_common.locale.LocaleUtils
import com.eldefen.lib_common.share.ShareHelper
import com.eldefen.lib_common.util.BitmapUtils
import com.eldefen.lib_common.util.DisplayUtils
import com.eldefen.lib_common.util.QrCodeUtil
import com.eldefen.lib_common.util.ToastUtils
import android.app.Activity
import kotlinx.android.synthetic.main.layout_friend_poster_dlg.*

class FriendPosterDlg(context: Context, qrData: String, reward: String) :
    Dialog(context)  {

    // Everything is set up during construction, so the data has to be supplied through the
    // constructor or Builder.setData beforehand.
    init {
        initDlg(context,qrData,reward)
    }

    class Builder(private val mContext: Context) {
        private var qrData = ""
        private var reward = ""

        /**
         * 设置二维码内容和奖励金额
         *
         * @param qrData  String
         * @param reward  String
         * @return Builder
         */
        fun setData(qrData: String, reward: String): Builder {
            this.qrData = qrData
            this.reward = reward
            return this
        }

        fun build(): FriendPosterDlg {
            return FriendPosterDlg(mContext, qrData, reward)
        }

    }

    // Uses the same layout rule as the deal poster: screen width minus 30dp on each side, with
    // height wrapping the content.
    private fun initDlg(context: Context, qrData: String, reward: String) {
        //无title
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        //背景透明
        if (window != null) {
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        val view = View.inflate(context, R.layout.layout_friend_poster_dlg, null)
        val paddingSize = DisplayUtils.dpToPx(context, 30f)
        val width = DisplayUtils.getScreenWidth(context) - paddingSize * 2
        val params = LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT)
        setContentView(view, params)

        // Only an exact "zh" language selects the Chinese assets. Any other value gets the English
        // image.
        if (LocaleUtils.getLanguage(context) == "zh")
            iv_copy_share_title.setImageResource(R.mipmap.ic_invite_bg_poster)
        else {
            iv_copy_share_title.setImageResource(R.mipmap.ic_invite_bg_poster_en)
        }
        if (LocaleUtils.getLanguage(context) == "zh") {
            // The escaped \$ puts a literal dollar sign before reward. For example, reward "5"
            // gives "…$5奖励。" in Chinese and "…bonuses.$5" in English.
            iv_share_more.text = "长按扫码每邀请成功一名好友可以就可以获得\$" + reward + "奖励。"
        } else {
            iv_share_more.text = "Long press QR code to receive bonuses.\$$reward"
        }

        // Encodes qrData into an 88dp square bitmap.
        val qrBit =
            QrCodeUtil.createQrCode(qrData, DisplayUtils.dpToPx(context, 88f), DisplayUtils.dpToPx(context, 88f))
        iv_qr.setImageBitmap(qrBit)

        iv_close.setOnClickListener {
            dismiss()
        }
        // Saves the poster, shows a toast and closes the dialog. The saved path is not used.
        iv_download.setOnClickListener {
            savePic()
            ToastUtils.showToastResource(context, R.string.share_download)
            dismiss()
        }
        // Each share button saves a new file and then calls doShare. The calls differ only in the
        // first argument.
        iv_qq.setOnClickListener {
            val picFile = savePic()
            ShareHelper.instance.doShare(3, context as Activity, "", "", "", picFile, true, false)
        }
        iv_wx.setOnClickListener {
            val picFile =  savePic()
            ShareHelper.instance.doShare(1, context as Activity, "", "", "", picFile, true, false)
        }
        iv_timeline.setOnClickListener {
            val picFile =  savePic()
            ShareHelper.instance.doShare(2, context as Activity, "", "", "", picFile, true, false)
        }
        iv_weibo.setOnClickListener {
            val picFile =  savePic()
            ShareHelper.instance.doShare(4, context as Activity, "", "", "", picFile, true, false)
        }
    }

    // Unlike the deal poster's savePic, this one is public. It captures clyt_block_4, recycles the
    // bitmap after saving it and returns the file path from BitmapUtils.
    fun savePic(): String {
        val bitmap = BitmapUtils.convertViewToBitmap(clyt_block_4)
        val filePath = BitmapUtils.saveBitmap(context, bitmap,null)
        bitmap.recycle()
        return filePath
    }
}
