/*
 * Renders a store's deal cards with the store name, title, sale and original prices formatted in
 * the deal's currency, a cover image, the store rebate, a discount badge and an end date. Rows are
 * recycled, so each conditional view is set in both branches; otherwise a previous deal's values
 * would remain. The end time is read in seconds and drives two things: the formatted date line
 * and, once that time has passed, a disabled look with texts not enabled and a grayscale cover.
 */
package com.eldefen.module_store.adapter

import android.app.Activity
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.imageload.ImageLoader2
import com.eldefen.lib_common.network.model.deal.DealItemModel
import com.eldefen.lib_common.util.DateUtils
import com.eldefen.lib_common.util.MoneyUtils
import com.eldefen.lib_common.widget.GcbImageView
import com.eldefen.module_store.R

class StoreDealListAdapter(activity: Activity?, list: List<DealItemModel>): BaseQuickAdapter<DealItemModel, BaseViewHolder>(R.layout.item_store_deal, list) {
    private val activity:Activity?=activity

    override fun convert(helper: BaseViewHolder, item:DealItemModel) {
        // View ids come from lib_common's R, so item_store_deal must contain those ids.
        // setGone(id, true) shows a view and false removes it from the layout. A price of 0 hides
        // that price: was_price 0 hides tv_was_price while a sale_price of 19.99 stays visible.
        helper.setText(com.eldefen.lib_common.R.id.tv_discount_store, item.store_info?.name)
                .setText(com.eldefen.lib_common.R.id.tv_discount_title, item.title)
                .setText(com.eldefen.lib_common.R.id.tv_sale_price, MoneyUtils.formatMoney(item.sale_price, item.currency))
                .setText(com.eldefen.lib_common.R.id.tv_was_price, MoneyUtils.formatMoney(item.was_price, item.currency))
                .setGone(com.eldefen.lib_common.R.id.tv_sale_price, item.sale_price.toFloat() > 0f)
                .setGone(com.eldefen.lib_common.R.id.tv_was_price, item.was_price.toFloat() > 0f)

        // The strike-through is added to the paint's other flags.
        helper.getView<TextView>(com.eldefen.lib_common.R.id.tv_was_price).paint.run { flags = flags or Paint.STRIKE_THRU_TEXT_FLAG }

        // TextUtils.isEmpty treats null and "" the same, so a missing img reaches the loader as an
        // empty string, not null.
        val imgUrl = if (TextUtils.isEmpty(item.img)) "" else item.img
        ImageLoader2.displayFitCenter(imgUrl, imageView = helper.getView(com.eldefen.lib_common.R.id.iv_discount_cover))

        // A null or empty store rebate blanks tv_rebate and makes it invisible while keeping its
        // space.
        if (item.store_info?.rebate != "" && item.store_info?.rebate != null) {
            helper.setText(com.eldefen.lib_common.R.id.tv_rebate, item.store_info?.rebate)
                    .setVisible(com.eldefen.lib_common.R.id.tv_rebate, true)
        } else {
            helper.setText(com.eldefen.lib_common.R.id.tv_rebate, "")
                    .setVisible(com.eldefen.lib_common.R.id.tv_rebate, false)
        }
        // An empty discount removes the badge. Otherwise the badge shows, with a leading "+ " only
        // when both prices are above zero. For example, discount "20%" with prices 100 and 80
        // shows "+ 20%", and with was_price 0 it shows "20%".
        if (item.discount == "") {
            helper.setText(com.eldefen.lib_common.R.id.tv_discount_off, "")
                    .setGone(com.eldefen.lib_common.R.id.tv_discount_off, false)
        } else {
            if (item.was_price.toFloat() > 0f && item.sale_price.toFloat() > 0f) {
                helper.setText(com.eldefen.lib_common.R.id.tv_discount_off, "+ " + item.discount)
                        .setGone(com.eldefen.lib_common.R.id.tv_discount_off, true)
            }else{
                helper.setText(com.eldefen.lib_common.R.id.tv_discount_off, item.discount)
                        .setGone(com.eldefen.lib_common.R.id.tv_discount_off, true)
            }
        }

        // end time is given in seconds
        var endTime = item.end_time?.time?:0L
        // A missing end_time gives 0, which hides the date line and also skips the expired styling
        // below.
        if (endTime > 0) {
            // formatDealDate takes milliseconds, so the seconds value is multiplied by 1000: 86400
            // becomes 86400000.
            val resultTime = DateUtils.formatDealDate(endTime * 1000, "yyyy-MM-dd", true,activity)
            helper.setText(com.eldefen.lib_common.R.id.tv_discount_time, resultTime)
                    .setVisible(com.eldefen.lib_common.R.id.tv_discount_time, true)
        } else {
            helper.setText(com.eldefen.lib_common.R.id.tv_discount_time, "")
                    .setVisible(com.eldefen.lib_common.R.id.tv_discount_time, false)
        }

        // expired deals are shown disabled with a grayscale cover
        if (endTime > 0 && System.currentTimeMillis() / 1000 > endTime) {
            // The comparison is in whole seconds. With endTime 1000, a clock at 1001 seconds
            // counts as expired; at exactly 1000 it does not.
            helper.getView<TextView>(com.eldefen.lib_common.R.id.tv_sale_price).isEnabled = false
            helper.getView<TextView>(com.eldefen.lib_common.R.id.tv_was_price).isEnabled = false
            helper.getView<TextView>(com.eldefen.lib_common.R.id.tv_discount_title).isEnabled = false
            helper.getView<TextView>(com.eldefen.lib_common.R.id.tv_discount_off).isEnabled = false
            helper.getView<TextView>(com.eldefen.lib_common.R.id.tv_rebate).isEnabled = false
            helper.getView<TextView>(com.eldefen.lib_common.R.id.tv_discount_time).isEnabled = false
            helper.getView<TextView>(com.eldefen.lib_common.R.id.tv_discount_store).isEnabled = false

            // A saturation of 0 removes all color, so the filter draws the cover in grayscale.
            val matrix = ColorMatrix()
            matrix.setSaturation(0f)
            val filter = ColorMatrixColorFilter(matrix)
            helper.getView<GcbImageView>(com.eldefen.lib_common.R.id.iv_discount_cover).colorFilter = filter
        } else {
            // Every flag and the filter are reset here because a recycled row may have last shown
            // an expired deal.
            helper.getView<TextView>(com.eldefen.lib_common.R.id.tv_sale_price).isEnabled = true
            helper.getView<TextView>(com.eldefen.lib_common.R.id.tv_was_price).isEnabled = true
            helper.getView<TextView>(com.eldefen.lib_common.R.id.tv_discount_title).isEnabled = true
            helper.getView<TextView>(com.eldefen.lib_common.R.id.tv_discount_off).isEnabled = true
            helper.getView<TextView>(com.eldefen.lib_common.R.id.tv_rebate).isEnabled = true
            helper.getView<TextView>(com.eldefen.lib_common.R.id.tv_discount_time).isEnabled = true
            helper.getView<TextView>(com.eldefen.lib_common.R.id.tv_discount_store).isEnabled = true

            // A null filter restores the cover's original colors.
            helper.getView<GcbImageView>(com.eldefen.lib_common.R.id.iv_discount_cover).colorFilter = null
        }
    }

}
