/*
 * Binds one browsed store row with the store name, cash-back text, favourite count and logo.
 */
package com.eldefen.module_me.adapter

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.imageload.ImageLoader2
import com.eldefen.lib_common.network.model.user.BrowsingHistoryItemModel
import com.eldefen.lib_common.widget.GcbImageView
import com.eldefen.module_me.R

class StoreHistoryAdapter(list: List<BrowsingHistoryItemModel>, private val activity: Activity?) : BaseQuickAdapter<BrowsingHistoryItemModel, BaseViewHolder>(R.layout.item_click_history_stores, list) {

    override fun convert(helper: BaseViewHolder, item: BrowsingHistoryItemModel) {
        helper.setText(R.id.tv_store_name, item.name)
                .setText(R.id.tv_store_cash_back, item.rebate)
        // The favourites text is set only when collect_num is neither null nor empty. For example,
        // "12" yields "12 " followed by the store_collect string. In that case activity must be
        // non-null.
        if (item.collect_num != "" && item.collect_num != null) {
            helper.setText(R.id.tv_store_favourites, item.collect_num + " " + activity!!.resources.getString(R.string.store_collect))
        }

        // store_logo is loaded fit-center into the row's cover view.
        ImageLoader2.displayFitCenter(item.store_logo, imageView = helper.getView<GcbImageView>(R.id.iv_store_cover))
    }
}
