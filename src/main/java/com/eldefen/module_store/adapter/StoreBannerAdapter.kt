/*
 * Binds recommended stores into the home banner layout. The name goes to tv_store_name and the
 * rebate text to the introduce view. The background image from recommend_bg_img, not the logo, is
 * loaded center-cropped into iv_discount_cover.
 */
package com.eldefen.module_store.adapter

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.imageload.ImageLoader2
import com.eldefen.lib_common.network.model.store.StoreItemModel
import com.eldefen.module_store.R

class StoreBannerAdapter (activity: Activity?, list: List<StoreItemModel>): BaseQuickAdapter<StoreItemModel, BaseViewHolder>(R.layout.item_layout_store_home_banner, list) {
    private val activity: Activity?=activity

    /**
     * Takes the same model as StoreItemAdapter but writes to the banner layout's ids, so the two
     * adapters cannot swap layouts.
     */
    override fun convert(helper: BaseViewHolder, item: StoreItemModel) {
        helper.setText(R.id.tv_store_name, item.name)
        helper.setText(R.id.introduce, item.rebate)

        if (!item.recommend_bg_img.isEmpty() && item.recommend_bg_img == "false") {
            //imageloader for showing images
            ImageLoader2.displayCenterCrop(item.recommend_bg_img, imageView = helper.getView(R.id.iv_discount_cover))
        } else  {
            //imageloader for showing images
            ImageLoader2.displayCenterCrop(item.recommend_bg_img, imageView = helper.getView(R.id.iv_discount_cover))
        }
    }

}
