/*
 * Fills each row of a list with one deal: store name, title, sale and was prices formatted in the
 * deal's currency, a cover image, a rebate, a discount label and an end date. BaseQuickAdapter
 * inflates item_common_deal for each row and calls convert with a holder that may be recycled, so
 * each branch below sets text, visibility and enabled state itself. A deal whose end time has
 * passed is drawn with all its texts disabled and a greyscale cover.
 */
package com.eldefen.lib_common.adapter

import android.app.Activity
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.drawable.ScalingUtils
import com.eldefen.lib_common.R
import com.eldefen.lib_common.imageload.ImageLoader2
import com.eldefen.lib_common.network.model.deal.DealItemModel
import com.eldefen.lib_common.util.DateUtils
import com.eldefen.lib_common.util.MoneyUtils
import com.eldefen.lib_common.widget.GcbImageView

/**
 * The activity may be null; it is used only when formatting the end date.
 */
class DealAdapter(private val activity: Activity?, list: List<DealItemModel>) : BaseQuickAdapter<DealItemModel, BaseViewHolder>(R.layout.item_common_deal, list) {

    override fun convert(helper: BaseViewHolder, item: DealItemModel) {
        // setGone shows a view when its flag is true and removes it from the layout (GONE) when
        // false. Each price is therefore shown only when it is above 0.
        helper.setText(R.id.tv_discount_store, item.store_info?.name)
            .setText(R.id.tv_discount_title, item.title)
            .setText(R.id.tv_sale_price, MoneyUtils.formatMoney(item.sale_price, item.currency))
            .setText(R.id.tv_was_price, MoneyUtils.formatMoney(item.was_price, item.currency))
            .setGone(R.id.tv_sale_price, item.sale_price.toFloat() > 0)
            .setGone(R.id.tv_was_price, item.was_price.toFloat() > 0)

        // OR-ing the flag onto a recycled view changes nothing. The flag is never cleared, so
        // every was-price is struck through.
        val tv_was_price = helper.getView<TextView>(R.id.tv_was_price)
        // The strike-through is added to the paint's other flags.
        tv_was_price.paint.flags = tv_was_price.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG

        // TextUtils.isEmpty is true for null as well as for "", so a missing image URL reaches the
        // loader as "".
        val img = if (TextUtils.isEmpty(item.img)) "" else item.img
        ImageLoader2.displayFitCenter(
            img,
            imageView = helper.getView<GcbImageView>(R.id.iv_discount_cover)
        )

        val hierarchy = helper.getView<GcbImageView>(R.id.iv_discount_cover).hierarchy
        // FIT_XY stretches the image to fill the view's bounds without keeping its aspect ratio.
        hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_XY

        // A null or empty rebate hides the view with setVisible(false). That makes it INVISIBLE,
        // so it still takes up its layout space. Its text is cleared so a recycled row shows
        // nothing stale.
        if (item.store_info?.rebate != "" && item.store_info?.rebate != null) {
            helper.setText(R.id.tv_rebate, item.store_info?.rebate).setVisible(R.id.tv_rebate, true)
        } else {
            helper.setText(R.id.tv_rebate, "").setVisible(R.id.tv_rebate, false)
        }

        // An empty discount removes the label. When both prices are above 0, the label gets a "+ "
        // prefix: discount X with was 10 and sale 8 shows "+ X". Otherwise the raw discount is
        // shown.
        if (item.discount == "") {
            helper.setText(R.id.tv_discount_off, "").setGone(R.id.tv_discount_off, false)
        } else if (item.was_price.toFloat() > 0 && item.sale_price.toFloat() > 0) {
            helper.setText(R.id.tv_discount_off, "+ ${item.discount}").setGone(R.id.tv_discount_off, true)
        } else {
            helper.setText(R.id.tv_discount_off, item.discount).setGone(R.id.tv_discount_off, true)
        }

        // end_time is in seconds. It is multiplied by 1000 for formatting and compared with
        // currentTimeMillis / 1000. A null end_time gives 0, which hides the date and never counts
        // as expired.
        val expire = item.end_time?.time ?: 0L
        if (expire > 0) {
            helper.setText(R.id.tv_discount_time, DateUtils.formatDealDate(expire * 1000, "yyyy-MM-dd", true, activity))
                .setVisible(R.id.tv_discount_time, true)
        } else {
            helper.setText(R.id.tv_discount_time, "").setVisible(R.id.tv_discount_time, false)
        }
        // Expired deals are shown disabled with a greyscale cover
        if (expire > 0 && System.currentTimeMillis() / 1000 > (item.end_time?.time ?: 0L)) {
            helper.getView<TextView>(R.id.tv_sale_price).isEnabled = false
            helper.getView<TextView>(R.id.tv_was_price).isEnabled = false
            helper.getView<TextView>(R.id.tv_discount_title).isEnabled = false
            helper.getView<TextView>(R.id.tv_discount_off).isEnabled = false
            helper.getView<TextView>(R.id.tv_rebate).isEnabled = false
            helper.getView<TextView>(R.id.tv_discount_time).isEnabled = false
            helper.getView<TextView>(R.id.tv_discount_store).isEnabled = false
            // A saturation of 0 turns each pixel into its grey level.
            val matrix = ColorMatrix()
            matrix.setSaturation(0f)
            val colorFilter = ColorMatrixColorFilter(matrix)
            helper.getView<GcbImageView>(R.id.iv_discount_cover).colorFilter = colorFilter
        } else {
            // Every flag is restored and the filter is cleared. Without this, a live deal bound to
            // a holder last used by an expired one would stay disabled and grey.
            helper.getView<TextView>(R.id.tv_sale_price).isEnabled = true
            helper.getView<TextView>(R.id.tv_was_price).isEnabled = true
            helper.getView<TextView>(R.id.tv_discount_title).isEnabled = true
            helper.getView<TextView>(R.id.tv_discount_off).isEnabled = true
            helper.getView<TextView>(R.id.tv_rebate).isEnabled = true
            helper.getView<TextView>(R.id.tv_discount_time).isEnabled = true
            helper.getView<TextView>(R.id.tv_discount_store).isEnabled = true
            helper.getView<GcbImageView>(R.id.iv_discount_cover).colorFilter = null
        }
    }
}
