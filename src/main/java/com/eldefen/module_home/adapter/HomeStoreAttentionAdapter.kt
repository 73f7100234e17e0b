/*
 * Binds a read-only List of CollectionItemModel to item_store_attention rows; convert, called by
 * BaseQuickAdapter for each bound position, sets no text and registers no child click listeners,
 * so any tap handling comes from listeners the host attaches to the adapter itself.
 */
package com.eldefen.module_home.adapter

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.imageload.ImageLoader2
import com.eldefen.lib_common.network.model.user.CollectionItemModel
import com.eldefen.lib_common.widget.GcbImageView
import com.eldefen.module_home.R

/**
 * Shows only each followed store's logo.
 */
class HomeStoreAttentionAdapter(private val activity: Activity?,
                            list: List<CollectionItemModel>)
    : BaseQuickAdapter<CollectionItemModel, BaseViewHolder>(R.layout.item_store_attention, list) {


    override fun convert(helper: BaseViewHolder, item: CollectionItemModel) {
        ImageLoader2.displayFitCenter(item.store_logo,
                imageView = helper.getView<GcbImageView>(R.id.iv_store_cover))
    }


}
