/*
 * Renders rebate record rows. The record type picks an icon and label, and the status picks the
 * status text and a shared highlight color for the status and amount. Type labels come from the
 * constructor context, while the status resource and colors use the adapter's mContext.
 */
package com.eldefen.module_me.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.network.model.user.RebateRecordItemModel
import com.eldefen.lib_common.util.MoneyUtils
import com.eldefen.lib_common.widget.GcbStatusView
import com.eldefen.module_me.R

class RebateRecordAdapter(private val context: Context, list: List<RebateRecordItemModel>) : BaseQuickAdapter<RebateRecordItemModel, BaseViewHolder>(R.layout.item_my_rebate, list) {

    override fun convert(helper: BaseViewHolder, item: RebateRecordItemModel) {
        // Only types 1, 2, 3, 4, 6 and 7 set an icon and label. Any other type, such as 5, sets
        // neither, so a recycled row keeps the icon and label it showed before.
        when (item.type) {
            1 -> helper.setImageResource(R.id.iv_rebate_type, R.mipmap.ic_rebate_type_order)
                    .setText(R.id.tv_rebate_type, context.getString(R.string.rebate_type_order))
            2 -> helper.setImageResource(R.id.iv_rebate_type, R.mipmap.ic_rebate_type_cash)
                    .setText(R.id.tv_rebate_type, context.getString(R.string.rebate_type_friend_order))
            3 -> helper.setImageResource(R.id.iv_rebate_type, R.mipmap.ic_rebate_type_register)
                    .setText(R.id.tv_rebate_type, context.getString(R.string.rebate_type_register))
            4 -> helper.setImageResource(R.id.iv_rebate_type, R.mipmap.ic_rebate_type_invite)
                    .setText(R.id.tv_rebate_type, context.getString(R.string.rebate_type_invite))
            6 -> helper.setImageResource(R.id.iv_rebate_type, R.mipmap.ic_rebate_type_activity)
                    .setText(R.id.tv_rebate_type, context.getString(R.string.rebate_type_activity))
            7 -> helper.setImageResource(R.id.iv_rebate_type, R.mipmap.ic_rebate_type_underline)
                    .setText(R.id.tv_rebate_type, context.getString(R.string.rebate_type_offline))
        }
        // Amounts always get a leading "+" before MoneyUtils formatting. Status 1 colors both the
        // status text and the amount colorFFAE29, and every other status uses grey333333. The
        // status text is looked up with category 0.
        helper.setText(R.id.tv_rebate_date, item.dateline)
                .setText(R.id.tv_rebate_amount, "+" + MoneyUtils.formatMoney(item.amount))
                .setText(R.id.gsv_rebate, GcbStatusView.getStatusResourceId(mContext, 0, item.status))
                .setTextColor(R.id.gsv_rebate, mContext.resources.getColor(if (item.status == 1) R.color.colorFFAE29 else R.color.grey333333))
                .setTextColor(R.id.tv_rebate_amount, mContext.resources.getColor(if (item.status == 1) R.color.colorFFAE29 else R.color.grey333333))
    }
}
