/*
 * Binds StoreItemModel entries into the shared store row, writing the name and rebate text and
 * loading store_logo into iv_store_cover with fit-center scaling through ImageLoader2.
 */
package com.eldefen.module_store.adapter

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.imageload.ImageLoader2
import com.eldefen.lib_common.network.model.store.StoreItemModel
import com.eldefen.module_store.R

class StoreItemAdapter (activity: Activity?, list: List<StoreItemModel>): BaseQuickAdapter<StoreItemModel, BaseViewHolder>(R.layout.item_store_categary_new, list) {
    private val activity: Activity?=activity

    /**
     * Unlike StoreBannerAdapter, which takes the same model, this reads store_logo instead of
     * recommend_bg_img and uses the shared row layout's ids.
     */
    override fun convert(helper: BaseViewHolder, item: StoreItemModel) {

        helper.setText(R.id.tv_store_name, item.name)
        helper.setText(R.id.tv_mark_as_spent, item.rebate)
        if (!item.store_logo.isEmpty() && item.store_logo == "false") {
            //imageloader for showing images
            ImageLoader2.displayFitCenter(item.store_logo, imageView = helper.getView(R.id.iv_store_cover))

        } else  {
            //imageloader for showing images
            ImageLoader2.displayFitCenter(item.store_logo, imageView = helper.getView(R.id.iv_store_cover))
        }
    }

}
