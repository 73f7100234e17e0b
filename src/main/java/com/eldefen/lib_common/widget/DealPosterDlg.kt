/*
 * Builds a deal poster dialog that shows the deal's cover image, title, prices, discount, store
 * details and a QR code of its share URL. The Builder holds a DealDetailIfModel and passes it to
 * the constructor, whose init block fills every view once. Each action button calls savePic, which
 * draws the poster layout into a bitmap and writes it to a file. The download button then shows a
 * toast and closes the dialog. The share buttons hand the file path to ShareHelper and leave the
 * dialog open.
 */
package com.eldefen.lib_common.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.eldefen.lib_common.R
import com.eldefen.lib_common.imageload.ImageLoader2
import com.eldefen.lib_common.network.model.deal.DealDetailIfModel
import com.eldefen.lib_common.share.ShareHelper
import com.eldefen.lib_common.util.BitmapUtils
import com.eldefen.lib_common.util.DisplayUtils
import com.eldefen.lib_common.util.QrCodeUtil
import com.eldefen.lib_common.util.ToastUtils
import com.eldefen.lib_common.util.MoneyUtils
import kotlinx.android.synthetic.main.layout_deal_poster_dlg.*

class DealPosterDlg(context: Context, dealDetailIfModel: DealDetailIfModel) :
    Dialog(context) {


    // All setup runs during construction, so the views reflect the model as passed to the
    // constructor. Changes made to the model later are not shown.
    init {
        initDlg(context, dealDetailIfModel)
    }

    class Builder(private val mContext: Context) {
        /**
         * Starts as a new empty model, so calling build() without setDealDetail produces a poster
         * from a default DealDetailIfModel.
         */
        private var dealDetailIfModel=DealDetailIfModel()

        /**
         * 设置商品详情
         *
         * @param dealDetailIfModel DealDetailIfModel
         * @return Builder
         */
        fun setDealDetail(dealDetailIfModel: DealDetailIfModel): Builder {
            this.dealDetailIfModel = dealDetailIfModel
            return this
        }

        fun build(): DealPosterDlg {
            return DealPosterDlg(mContext, dealDetailIfModel)
        }

    }

    // requestWindowFeature has to run before setContentView, and the order here keeps that rule.
    // The content width is the screen width minus 30dp on each side. For example, a 1080px screen
    // at density 3 gives 90px of padding per side and a 900px-wide poster.
    private fun initDlg(context: Context, dealDetailIfModel: DealDetailIfModel) {
        //无title
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        //背景透明
        if (window != null) {
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        val view = View.inflate(context, R.layout.layout_deal_poster_dlg, null)
        val paddingSize = DisplayUtils.dpToPx(context, 30f)
        val width = DisplayUtils.getScreenWidth(context) - paddingSize * 2
        val params = LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT)
        setContentView(view, params)
        // A null or empty img becomes "". After the load, the cover's scale type is set to FIT_XY,
        // so the image is stretched to fill its view.
        val imgUrl = if (TextUtils.isEmpty(dealDetailIfModel.img)) "" else dealDetailIfModel.img
        ImageLoader2.displayFitCenter(
            imgUrl,
            imageView = iv_deal_cover
        );
        (iv_deal_cover.hierarchy as GenericDraweeHierarchy).actualImageScaleType =
            ScalingUtils.ScaleType.FIT_XY

        tv_deal_title.text = dealDetailIfModel.title
        tv_sale_price.text = MoneyUtils.formatMoney(dealDetailIfModel.sale_price, dealDetailIfModel.currency)
        // Each price is parsed with toFloat and shown only when it is strictly positive, so a
        // price of "0" hides its view.
        tv_sale_price.visibility = if (dealDetailIfModel.sale_price.toFloat() > 0) View.VISIBLE else View.GONE
        tv_was_price.text = MoneyUtils.formatMoney(dealDetailIfModel.was_price, dealDetailIfModel.currency)
        tv_was_price.visibility = if (dealDetailIfModel.was_price.toFloat() > 0) View.VISIBLE else View.GONE
        // OR-ing the flag adds a strike-through while keeping the paint flags that are already
        // set.
        tv_was_price.paint.flags = tv_was_price.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        // An empty discount hides the label. When both prices are positive, the discount gets a "+
        // " prefix; for example, "20% off" becomes "+ 20% off". Otherwise the raw discount text is
        // shown.
        if (dealDetailIfModel.discount == "") {
            tv_discount_off.text = ""
            tv_discount_off.visibility = View.GONE
        } else if (dealDetailIfModel.was_price.toFloat() > 0 && dealDetailIfModel.sale_price.toFloat() > 0) {
            tv_discount_off.text = "+ ${dealDetailIfModel.discount}"
            tv_discount_off.visibility = View.VISIBLE
        } else {
            tv_discount_off.text = dealDetailIfModel.discount
            tv_discount_off.visibility = View.VISIBLE
        }

        // store_info may be null, and the safe calls then pass null to both texts.
        tv_store_title.text = dealDetailIfModel.store_info?.name
        tv_store_rebate.text = dealDetailIfModel.store_info?.rebate
        // Falls back to "" when the store or its country image URL is missing.
        val countryUrl = dealDetailIfModel.store_info?.country_img ?: ""
        ImageLoader2.displayFitCenter(
            countryUrl,
            imageView = iv_store_cover
        )
        // Encodes share_url into an 84dp square bitmap.
        val qrBit =
            QrCodeUtil.createQrCode(dealDetailIfModel.share_url, DisplayUtils.dpToPx(context, 84f), DisplayUtils.dpToPx(context, 84f))
        img_qr_code.setImageBitmap(qrBit)

        iv_close.setOnClickListener {
            dismiss()
        }
        // The returned file path is ignored here. The dialog closes after the toast.
        iv_download.setOnClickListener {
            savePic()
            ToastUtils.showToastResource(context, R.string.share_download)
            dismiss()
        }
        // Each share button writes a new image file first. The share buttons differ only in the
        // first argument passed to doShare.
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

    // Captures cl_deal as it is currently drawn and saves it through BitmapUtils. The bitmap is
    // recycled once the file is written, so only the returned path stays usable.
    private fun savePic(): String {
        val bitmap = BitmapUtils.convertViewToBitmap(cl_deal)
        val filePath = BitmapUtils.saveBitmap(context, bitmap,null)
        bitmap.recycle()
        return filePath
    }
}
