/*
 * Shows browsing-history entries in the shared store row layout, one row for each
 * BrowsingHistoryItemModel in the constructor's list. BaseQuickAdapter inflates
 * item_store_categary_new for each row and calls convert, which writes the name and rebate text
 * and passes the logo string to ImageLoader2 to load a center-cropped image.
 */
package com.eldefen.module_store.adapter

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.imageload.ImageLoader2
import com.eldefen.lib_common.network.model.user.BrowsingHistoryItemModel
import com.eldefen.module_store.R

class BrowsingHistoryAdapter (activity: Activity?, list: List<BrowsingHistoryItemModel>): BaseQuickAdapter<BrowsingHistoryItemModel, BaseViewHolder>(R.layout.item_store_categary_new, list) {
    private val activity: Activity?=activity

    /**
     * Runs on every bind, including rebinds of recycled rows, so each view it touches gets this
     * item's values.
     */
    override fun convert(helper: BaseViewHolder, item:BrowsingHistoryItemModel) {
        helper.setText(R.id.tv_store_name, item.name)
        helper.setText(R.id.tv_mark_as_spent, item.rebate)

        if (!item.store_logo.isEmpty() && item.store_logo =="false") {
            //imageloader for showing images
            ImageLoader2.displayCenterCrop(item.store_logo, imageView = helper.getView(R.id.iv_store_cover))

        } else  {
            //imageloader for showing images
            ImageLoader2.displayCenterCrop(item.store_logo, imageView = helper.getView(R.id.iv_store_cover))
        }
    }

}
