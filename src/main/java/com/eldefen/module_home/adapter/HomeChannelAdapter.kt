/*
 * Binds each IndexChannelItemModel to an item_home_store_channel row, which BaseQuickAdapter fills
 * once per bound position through convert with the channel name and image.
 */
package com.eldefen.module_home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.imageload.ImageLoader2
import com.eldefen.lib_common.network.model.index.IndexChannelItemModel
import com.eldefen.lib_common.widget.GcbImageView
import com.eldefen.module_home.R

//频道首页adapter
class HomeChannelAdapter(list: MutableList<IndexChannelItemModel>)
    : BaseQuickAdapter<IndexChannelItemModel, BaseViewHolder>(R.layout.item_home_store_channel, list) {

    override fun convert(helper: BaseViewHolder, item: IndexChannelItemModel) {
        helper.setText(R.id.tv_channel_text, item.name)
        // The image is loaded fit-center into the row's GcbImageView, looked up through the
        // holder's cached view lookup.
        ImageLoader2.displayFitCenter(item.img,
                imageView = helper.getView<GcbImageView>(R.id.iv_channel_logo))

    }
}
