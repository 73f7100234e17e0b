/*
 * Fills a browsing-history row for a deal with its title, discount, store rebate, sale and was
 * prices formatted by MoneyUtils, and a cover image. Each price view stays visible only when its
 * price parses above zero, and the was-price is drawn struck through.
 */
package com.eldefen.module_me.adapter

import android.app.Activity
import android.graphics.Paint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.imageload.ImageLoader2
import com.eldefen.lib_common.network.model.user.BrowsingHistoryItemModel
import com.eldefen.lib_common.util.MoneyUtils
import com.eldefen.lib_common.widget.GcbImageView
import com.eldefen.module_me.R

/**
 * Binds one browsed deal row.
 */
class DealHistoryAdapter(list: List<BrowsingHistoryItemModel>, private val activity: Activity?) : BaseQuickAdapter<BrowsingHistoryItemModel, BaseViewHolder>(R.layout.item_click_history_deals, list) {

    override fun convert(helper: BaseViewHolder, item: BrowsingHistoryItemModel) {
        helper.setText(R.id.tv_discount_title, item.title)
                .setText(R.id.tv_discount_off, item.discount)
        val storeInfo = item.store_info
        // store_info is nullable, so a missing store passes a null rebate to setText.
        helper.setText(R.id.tv_rebate, storeInfo?.rebate)
                .setText(R.id.tv_sale_price, MoneyUtils.formatMoney(item.sale_price))
                .setText(R.id.tv_was_price, MoneyUtils.formatMoney(item.was_price))
                .setGone(R.id.tv_sale_price, item.sale_price.toFloat() > 0)
                .setGone(R.id.tv_was_price, item.was_price.toFloat() > 0)

        val wasPrice = helper.getView<TextView>(R.id.tv_was_price)
        // The strike-through is added to the paint's other flags, so the was-price shows struck
        // through as the old price.
        wasPrice.paint.flags = wasPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG

        // The cover is loaded fit-center into the row's GcbImageView.
        ImageLoader2.displayFitCenter(item.img, imageView = helper.getView<GcbImageView>(R.id.iv_discount_cover))
    }
}
