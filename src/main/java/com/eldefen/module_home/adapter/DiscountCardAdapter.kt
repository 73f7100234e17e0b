/*
 * Binds each DealItemModel into a card with a title, a sale and an original price, a discount
 * label and a rounded cover. Every bind sets each view's text and visibility again, since holders
 * are reused across items.
 */
package com.eldefen.module_home.adapter

import android.app.Activity
import android.graphics.Paint
import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.imageload.ImageLoader2
import com.eldefen.lib_common.network.model.deal.DealItemModel
import com.eldefen.lib_common.util.DisplayUtils
import com.eldefen.lib_common.util.MoneyUtils
import com.eldefen.lib_common.widget.GcbImageView
import com.eldefen.module_home.R

class DiscountCardAdapter(var activity: Activity?, list: List<DealItemModel>) : BaseQuickAdapter<DealItemModel, BaseViewHolder>(R.layout.card_discount, list) {
    override fun convert(helper: BaseViewHolder, item: DealItemModel) {
        helper.setText(R.id.tv_discount_title, item.title)
                .setText(R.id.tv_discount_price, MoneyUtils.formatMoney(item.sale_price, item.currency))
                .setText(R.id.tv_discount_origin_price, MoneyUtils.formatMoney( item.was_price, item.currency))
                .setGone(R.id.tv_discount_price, item.sale_price.toFloat() > 0)
                .setGone(R.id.tv_discount_origin_price, item.was_price.toFloat() > 0);
        val text = helper.getView<TextView>(R.id.tv_discount_origin_price)
        val paint = text.paint
        // The strike-through is added to the paint's other flags.
        paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        val coverUrl = if (TextUtils.isEmpty(item.img)) "" else item.img
        ImageLoader2.displayFitCenter(coverUrl, imageView = helper.getView<GcbImageView>(R.id.iv_discount_cover), radius = 4)

        // An empty discount hides the label. When both prices are positive, the label gets a "+ "
        // prefix, so "20%" beside 80 and 100 reads "+ 20%". Otherwise the label is shown
        // unchanged.
        if (item.discount == "") {
            helper.setText(R.id.tv_discount_discount, "").setGone(R.id.tv_discount_discount, false)
        } else if (item.was_price.toFloat() > 0 && item.sale_price.toFloat() > 0){
            helper.setText(R.id.tv_discount_discount, "+ ${item.discount}")
                    .setGone(R.id.tv_discount_discount, true)

        } else {
            helper.setText(R.id.tv_discount_discount, item.discount)
                    .setGone(R.id.tv_discount_discount, true)
        }

        // Every card is forced to a width of 128dp in pixels, overriding the layout's own width.
        val width = DisplayUtils.dpToPx(activity!!, 128F)
        // activity must be non-null for the conversion above. The width is written into the item's
        // existing layout params on every bind.
        helper.itemView.layoutParams.width  = width
    }
}
