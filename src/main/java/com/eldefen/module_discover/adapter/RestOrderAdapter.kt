/*
 * Binds rebate order items to rows showing the name, the status text, a dollar-prefixed amount and
 * a thumbnail. The status label's background is chosen from the numeric check_status.
 */
package com.eldefen.module_discover.adapter

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.imageload.ImageLoader2
import com.eldefen.lib_common.network.model.transfer.RestListOrderItemModel
import com.eldefen.lib_common.widget.GcbImageView
import com.eldefen.module_discover.R

class RestOrderAdapter(
    private val activity: Activity?,
    list: List<RestListOrderItemModel>
) : BaseQuickAdapter<RestListOrderItemModel, BaseViewHolder>(R.layout.item_rest_order_list, list) {

    override fun convert(helper: BaseViewHolder, item: RestListOrderItemModel) {
        helper.setText(R.id.tv_rest_tiitle, item.name)
            .setText(R.id.tv_payment_account, item.check_status_name)
            .setText(R.id.tv_payment_money, "\$" + item.rebate_amount)
        val imageUrl = item.rest_img_thumb
        val image: GcbImageView = helper.getView(R.id.iv_icon)
        ImageLoader2.displayCenterCrop(imageUrl, imageView = image, isOnlyWifiLoad = true)
        // 按审核状态设置背景
        if (Integer.parseInt(item.check_status) == 0) {
            helper.setBackgroundRes(
                R.id.tv_payment_account,
                R.drawable.bg_order_text_radus_8_circle
            )
        } else if (Integer.parseInt(item.check_status) == 2) {
            helper.setBackgroundRes(
                R.id.tv_payment_account,
                R.drawable.bg_order_text_ff8181_8_circle
            )
        } else {
            helper.setBackgroundRes(
                R.id.tv_payment_account,
                R.drawable.bg_order_text_64d48b_8_circle
            )
        }
    }
}
