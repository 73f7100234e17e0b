/*
 * Binds each payment-method model to one row, showing its name, account number and icon, and
 * exposes the row's more button to the host through the adapter's child-click callback.
 */
package com.eldefen.module_me.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.imageload.ImageLoader2
import com.eldefen.lib_common.network.model.user.HeliPaymentIfModel
import com.eldefen.lib_common.widget.GcbImageView
import com.eldefen.module_me.R

class HeliPaymentAdapter(list: List<HeliPaymentIfModel>) : BaseQuickAdapter<HeliPaymentIfModel, BaseViewHolder>(R.layout.item_payment_method_heli, list) {

    override fun convert(helper: BaseViewHolder, item: HeliPaymentIfModel) {
        // iv_more is only registered here, so a tap on it reaches whatever child-click listener
        // the host sets on the adapter.
        helper.setText(R.id.tv_payment, item.name)
                .setText(R.id.tv_payment_account, item.bank_account_no)
                .addOnClickListener(R.id.iv_more)
        ImageLoader2.displayFitCenter(item.icon, imageView = helper.getView<GcbImageView>(R.id.iv_payment))
    }
}
