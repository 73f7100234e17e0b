/*
 * Binds store items to rows that show the name, a centre-cropped cover and a rebate label. The
 * label is hidden when the rebate parses to zero.
 */
package com.eldefen.module_discover.adapter

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.imageload.ImageLoader2
import com.eldefen.lib_common.network.model.transfer.RestListItemModel
import com.eldefen.lib_common.widget.GcbImageView
import com.eldefen.module_discover.R

/**
 * 全部门店
 */
class RestListItemAdapter(

    private val activity: Activity?,
    list: List<RestListItemModel>
) : BaseQuickAdapter<RestListItemModel, BaseViewHolder>(R.layout.item_restlist, list) {

    override fun convert(helper: BaseViewHolder, item: RestListItemModel) {
        helper.setText(R.id.tv_store_name, item.rest_name)
            .setText(R.id.tv_mark_as_spent, item.rebate + "% " + activity?.resources?.getString(R.string.gift_rebate_title))
        val imageUrl = item.rest_img
        val image: GcbImageView = helper.getView(R.id.iv_store_cover)
        ImageLoader2.displayCenterCrop(imageUrl, imageView = image, isOnlyWifiLoad = true)
        val rebate = helper.getView<TextView>(R.id.tv_mark_as_spent)
        if (item.rebate.toDoubleOrNull() == 0.0) {
            rebate.visibility = View.GONE
        } else {
            // Visibility is restored explicitly because a recycled row may have been hidden by an
            // earlier zero-rebate item.
            rebate.visibility = View.VISIBLE
        }
    }
}
