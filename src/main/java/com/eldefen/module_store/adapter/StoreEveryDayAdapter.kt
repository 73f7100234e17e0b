/*
 * Feeds StoreEveryDayModel rows into item_store_categary_new. BrowsingHistoryAdapter,
 * CollectionItemAdapter and StoreItemAdapter use the same layout, so tv_store_name,
 * tv_mark_as_spent and iv_store_cover must exist there for all four adapters.
 */
package com.eldefen.module_store.adapter

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.imageload.ImageLoader2
import com.eldefen.lib_common.network.model.store.StoreEveryDayModel
import com.eldefen.module_store.R

/**
 * Binds store name, rebate and logo into the shared store layout.
 */
class StoreEveryDayAdapter (activity: Activity?, list: List<StoreEveryDayModel>): BaseQuickAdapter<StoreEveryDayModel, BaseViewHolder>(R.layout.item_store_categary_new, list) {
    private val activity: Activity?=activity

    /**
     * The logo is center-cropped as in BrowsingHistoryAdapter. CollectionItemAdapter uses
     * center-inside and StoreItemAdapter fit-center for the same view id, so the scaling choice
     * lives in each adapter, not in the layout.
     */
    override fun convert(helper: BaseViewHolder, item: StoreEveryDayModel) {
        helper.setText(R.id.tv_store_name, item.name)
        helper.setText(R.id.tv_mark_as_spent, item.rebate)

        if (!item.store_logo.isEmpty() && item.store_logo == "false") {
            //imageloader for showing images
            ImageLoader2.displayCenterCrop(item.store_logo, imageView = helper.getView(R.id.iv_store_cover))
        } else  {
            //imageloader for showing images
            ImageLoader2.displayCenterCrop(item.store_logo, imageView = helper.getView(R.id.iv_store_cover))
        }
    }

}
