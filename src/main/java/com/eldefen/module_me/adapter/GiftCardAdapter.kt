/*
 * Binds each gift card row to its brand name, its bonus percentage text and its image.
 */
package com.eldefen.module_me.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.imageload.ImageLoader2
import com.eldefen.lib_common.network.model.giftCard.GiftCardItemModel
import com.eldefen.lib_common.widget.GcbImageView
import com.eldefen.module_me.R

class GiftCardAdapter(list: List<GiftCardItemModel>) : BaseQuickAdapter<GiftCardItemModel, BaseViewHolder>(R.layout.item_gift_card, list) {
    override fun convert(helper: BaseViewHolder, item: GiftCardItemModel) {
        helper.setText(R.id.tv_brand_name, item.brand_name)
        helper.setText(R.id.tv_bonus_percent, item.bonus_percent)
        // image_url is drawn fit-center into the GcbImageView of the current, possibly recycled,
        // row.
        ImageLoader2.displayFitCenter(item.image_url, imageView = helper.getView<GcbImageView>(R.id.iv_img))
    }
}
