/*
 * Renders order rows in two modes chosen by viewType. Mode 1 reads inputtime, rebate and amount
 * and uses status category 2. Any other value reads transaction_time and the source_ fields and
 * uses category 3. Status text, status color and the rebate views all depend on that mode.
 */
package com.eldefen.module_me.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.imageload.ImageLoader2
import com.eldefen.lib_common.network.model.user.OrderItemModel
import com.eldefen.lib_common.util.DateUtils
import com.eldefen.lib_common.widget.GcbImageView
import com.eldefen.lib_common.widget.GcbStatusView
import com.eldefen.module_me.R

class MyOrderAdapter(list: List<OrderItemModel>, private val viewType: Int = 0) : BaseQuickAdapter<OrderItemModel, BaseViewHolder>(R.layout.item_my_order, list) {

    override fun convert(helper: BaseViewHolder, item: OrderItemModel) {
        // The chosen time is multiplied by 1000 before formatting, so a stored 90 becomes 90000,
        // and the rebate title, value and tv_order_re are visible only when viewType is 0.
        helper.setText(R.id.tv_store_name, item.store)
                .setText(R.id.tv_order_date, DateUtils.formatDate(
                        (if (viewType == 1) item.inputtime else item.transaction_time) * 1000,
                        "MM/dd/yyyy HH:mm:ss"))
                .setText(R.id.gsv_order_status, GcbStatusView.getStatusResourceId(
                        mContext,
                        if (viewType == 1) 2 else 3,
                        item.status)
                )
                .setText(R.id.tv_order_rebate, if (viewType == 1) item.rebate else item.source_rebate)
                .setText(R.id.tv_order_amount, if (viewType == 1) item.amount else item.source_amount)
                .setGone(R.id.tv_order_rebate_title, viewType == 0)
                .setGone(R.id.tv_order_rebate, viewType == 0)
                .setGone(R.id.tv_order_re, viewType == 0)
                .setTextColor(R.id.gsv_order_status, mContext.resources.getColor(
                        when (viewType) {
                            // In mode 1 only status 1 is highlighted. Otherwise statuses 0, 1 and
                            // 5 are grey and the rest are highlighted, so viewType 0 with status 2
                            // gets colorFFAE29.
                            1 -> if (item.status == 1) R.color.colorFFAE29 else R.color.grey666666
                            else -> if (item.status == 0 || item.status == 1 || item.status == 5) R.color.grey666666 else R.color.colorFFAE29
                        }
                ))
        ImageLoader2.displayFitCenter(item.store_logo, imageView = helper.getView<GcbImageView>(R.id.iv_store_cover))
    }
}
