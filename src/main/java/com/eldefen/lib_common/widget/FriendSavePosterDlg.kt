/*
 * Builds a dialog showing an invite poster: a title image and reward text picked by the device
 * language, plus a QR code drawn from qrData. The close, download and share buttons get click
 * handlers, but all six are set to GONE when the dialog is built. savePic renders the poster block
 * into a bitmap and saves it, and the download and share handlers rely on it. Builder stores the
 * QR data and reward, and build() passes them to the constructor.
 */
package com.eldefen.lib_common.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.constraint.ConstraintLayout
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.eldefen.lib_common.R
import com.eldefen.lib_common.locale.LocaleUtils
import com.eldefen.lib_common.share.ShareHelper
import com.eldefen.lib_common.util.BitmapUtils
import com.eldefen.lib_common.util.DisplayUtils
import com.eldefen.lib_common.util.QrCodeUtil
import com.eldefen.lib_common.util.ToastUtils

class FriendSavePosterDlg : Dialog {

    constructor(context: Context, qrData: String, reward :String) : super(context) {
        initDlg(context, qrData, reward)
    }

    private fun initDlg(context: Context, qrData: String, reward :String){
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (window != null) {
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        val view: View? = View.inflate(context, R.layout.layout_friend_poster_dlg, null)
        // The width leaves a 30dp margin on each side. For example, with a 1080px screen at
        // density 3, dp30 is 90 and dlgWidth is 1080 - 180 = 900.
        val dp30 = DisplayUtils.dpToPx(context, 30f)
        val dlgWidth = DisplayUtils.getScreenWidth(context) - dp30 * 2
        setContentView(view, LinearLayout.LayoutParams(dlgWidth, ViewGroup.LayoutParams.WRAP_CONTENT))
        val ivCopyShareTitle = findViewById<ImageView>(R.id.iv_copy_share_title)
        // Only the language code "zh" gets the Chinese image and text. Every other language falls
        // back to English here and in the text below.
        ivCopyShareTitle.setImageResource(if (LocaleUtils.getLanguage(context) == "zh") R.mipmap.ic_invite_bg_poster else R.mipmap.ic_invite_bg_poster_en)

        if(LocaleUtils.getLanguage(context) == "zh"){
            // The reward is added after a literal "$". If the Builder's default empty reward is
            // kept, the sentence shows a bare "$".
            findViewById<TextView>(R.id.iv_share_more).text = "长按扫码每邀请成功一名好友可以就可以获得$"+ reward +"奖励。"
        }else{
            findViewById<TextView>(R.id.iv_share_more).text = "Long press QR code to receive bonuses.$"+ reward
        }
        // The QR bitmap is an 88dp square, converted to pixels for this device.
        val qrBitmap = QrCodeUtil.createQrCode(qrData, DisplayUtils.dpToPx(context, 88f), DisplayUtils.dpToPx(context, 88f))
        findViewById<ImageView>(R.id.iv_qr).setImageBitmap(qrBitmap)

        // The buttons are hidden here, so the listeners below run only if something later makes
        // these views visible.
        findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_download).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_qq).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_wx).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_timeline).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_weibo).visibility = View.GONE

        findViewById<ImageView>(R.id.iv_close).setOnClickListener() {
            dismiss()
        }

        // The saved path is ignored here. Saving the file is enough before the toast and
        // dismissing.
        findViewById<ImageView>(R.id.iv_download).setOnClickListener() {
            //保存图片
            savePic()
            ToastUtils.showToastResource(context, R.string.share_download)
            dismiss()
        }
        findViewById<ImageView>(R.id.iv_qq).setOnClickListener() {
            val picUrl = savePic()
            // The dialog's context is cast to Activity, so each share tap throws if the dialog was
            // built from a non-Activity context.
            ShareHelper.doShare(3,context as Activity,"","","",picUrl,true,false)
        }
        findViewById<ImageView>(R.id.iv_wx).setOnClickListener() {
            val picUrl = savePic()
            ShareHelper.doShare(1,context as Activity,"","","",picUrl,true,false)
        }
        findViewById<ImageView>(R.id.iv_timeline).setOnClickListener() {
            val picUrl = savePic()
            ShareHelper.doShare(2,context as Activity,"","","",picUrl,true,false)
        }
        findViewById<ImageView>(R.id.iv_weibo).setOnClickListener() {
            val picUrl = savePic()
            ShareHelper.doShare(4,context as Activity,"","","",picUrl,true,false)
        }
    }

    fun savePic(): String {
        // The poster area clyt_block_4 is drawn into a new bitmap. It therefore captures whatever
        // that view shows at the moment of the call.
        val bmp = BitmapUtils.convertViewToBitmap(findViewById<ConstraintLayout?>(R.id.clyt_block_4))
        val picUrl = BitmapUtils.saveBitmap(context, bmp, null)
        // The bitmap is recycled right after saving, so bmp must not be used past this line. The
        // caller receives the value returned by saveBitmap.
        bmp.recycle()
        return picUrl
    }
    /**
     * Both fields default to empty strings, so build() without setContent gives an empty QR
     * payload and reward.
     */
    class Builder(mContext: Context) {
        private val mContext: Context
        // 传递过来的数据
        private var qrData = ""
        private var reward = ""

        /**
         * Returns the same Builder so that setContent(...).build() can be chained.
         */
        fun setContent(qrData: String, reward: String) : Builder {
            this.qrData = qrData
            this.reward = reward
            return this
        }

        fun build(): FriendSavePosterDlg {
            return FriendSavePosterDlg(mContext, qrData, reward)
        }

        init {
            this.mContext = mContext
        }
    }
}
