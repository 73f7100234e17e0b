/*
 * Binds each advert item to a discover list row: the item's two title fields fill the title and
 * description, and ImageLoader2 loads img_url fit-centred with isOnlyWifiLoad set.
 */
package com.eldefen.module_discover.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.imageload.ImageLoader2
import com.eldefen.lib_common.network.model.index.IndexAdvertItemModel
import com.eldefen.lib_common.widget.GcbImageView
import com.eldefen.module_discover.R

/**
 * 发现列表适配器
 */
class DiscoverAdapter(list: List<IndexAdvertItemModel>) : BaseQuickAdapter<IndexAdvertItemModel, BaseViewHolder>(R.layout.item_discover, list) {
    /**
     * BaseQuickAdapter calls this for every bound row, and rows are recycled, so both texts and
     * the image are set on each call.
     */
    override fun convert(helper: BaseViewHolder, item: IndexAdvertItemModel) {
        helper.setText(R.id.tv_discover_title,item.banner_title)
        .setText(R.id.tv_discover_desc,item.banner_title_two)
        val imageUrl = item.img_url
        val imageView: GcbImageView = helper.getView(R.id.iv_discover_cover)
        ImageLoader2.displayFitCenter(imageUrl, imageView = imageView, isOnlyWifiLoad = true)
    }
}
