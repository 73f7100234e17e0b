/*
 * Shows the user's collected stores in the shared store row layout. Each row gets its name and
 * rebate text, and its logo is loaded with center-inside scaling through ImageLoader2. This
 * differs from the center-crop used by the history and every-day adapters for the same
 * iv_store_cover view.
 */
package com.eldefen.module_store.adapter

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.imageload.ImageLoader2
import com.eldefen.lib_common.network.model.user.CollectionItemModel
import com.eldefen.module_store.R

class CollectionItemAdapter (activity: Activity?, list: List<CollectionItemModel>): BaseQuickAdapter<CollectionItemModel, BaseViewHolder>(R.layout.item_store_categary_new, list) {
    private val activity: Activity?=activity

    /**
     * BaseQuickAdapter calls this for each bound position with the CollectionItemModel at that
     * index of the constructor's list.
     */
    override fun convert(helper: BaseViewHolder, item: CollectionItemModel) {
        helper.setText(R.id.tv_store_name, item.name)
        helper.setText(R.id.tv_mark_as_spent, item.rebate)

        if (!item.store_logo.isEmpty() && item.store_logo == "false") {
            //imageloader for showing images
            ImageLoader2.displayCenterInside(item.store_logo, imageView = helper.getView(R.id.iv_store_cover))
        } else  {
            //imageloader for showing images
            ImageLoader2.displayCenterInside(item.store_logo, imageView = helper.getView(R.id.iv_store_cover))
        }
    }

}
