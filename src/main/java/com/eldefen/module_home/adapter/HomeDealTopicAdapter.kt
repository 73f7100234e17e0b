/*
 * Binds store entries into topic rows showing the store name, its rebate and a rounded cover taken
 * from the store's luxury_logo.
 */
package com.eldefen.module_home.adapter

import android.app.Activity
import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.imageload.ImageLoader2
import com.eldefen.lib_common.network.model.store.StoreDetailIfModel
import com.eldefen.lib_common.widget.GcbImageView
import com.eldefen.module_home.R

class HomeDealTopicAdapter(var activity: Activity?, list: List<StoreDetailIfModel>) : BaseQuickAdapter<StoreDetailIfModel, BaseViewHolder>(R.layout.item_topic_deal, list) {
    override fun convert(helper: BaseViewHolder, item: StoreDetailIfModel) {
        helper.setText(R.id.tv_discount_title, item.name)
                .setText(R.id.tv_rebate, item.rebate)
        // An empty luxury_logo passes an empty URL to the loader instead of skipping the call, so
        // the loader is called on every bind, including for reused holders.
        val coverUrl = if (TextUtils.isEmpty(item.luxury_logo)) "" else item.luxury_logo
        ImageLoader2.displayFitCenter(coverUrl, imageView = helper.getView<GcbImageView>(R.id.iv_discount_cover), radius = 4)
    }
}
