/*
 * Binds hot single deals into rows with a title, the store name and rebate, discount text, a sale
 * and an original price, and a rounded cover. Prices are formatted with the item's currency, and
 * each is shown only when positive. The original price is drawn struck through.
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
import com.eldefen.lib_common.util.MoneyUtils
import com.eldefen.lib_common.widget.GcbImageView
import com.eldefen.module_home.R

class HomeDealHotsingleAdapter(var activity: Activity?, list: List<DealItemModel>) : BaseQuickAdapter<DealItemModel, BaseViewHolder>(R.layout.item_hotsingle_deal, list) {
    override fun convert(helper: BaseViewHolder, item: DealItemModel) {
        // store_info may be null, which leaves the rebate and store name empty. The discount text
        // is set as given, even when empty.
        helper.setText(R.id.tv_discount_title, item.title)
                .setText(R.id.tv_rebate, item.store_info?.rebate)
                .setText(R.id.tv_discount_name, item.store_info?.name)
                .setText(R.id.tv_discount_discount, item.discount)
                .setText(R.id.tv_discount_price, MoneyUtils.formatMoney(item.sale_price, item.currency))
                .setText(R.id.tv_discount_origin_price, MoneyUtils.formatMoney( item.was_price, item.currency))
                .setGone(R.id.tv_discount_price, item.sale_price.toFloat() > 0)
                .setGone(R.id.tv_discount_origin_price, item.was_price.toFloat() > 0);
        // The strike flag lives on the view's Paint, so OR-ing it again on a reused holder leaves
        // it unchanged.
        val text = helper.getView<TextView>(R.id.tv_discount_origin_price)
        val paint = text.paint
        // The strike-through is added to the paint's other flags on the original price.
        paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        val coverUrl = if (TextUtils.isEmpty(item.img)) "" else item.img
        ImageLoader2.displayFitCenter(coverUrl, imageView = helper.getView<GcbImageView>(R.id.iv_discount_cover), radius = 4)
    }
}
