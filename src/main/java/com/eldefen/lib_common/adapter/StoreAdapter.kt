/*
 * Fills each row of a list with one store: its name, rebate text, favourites count and logo. The
 * layout is item_common_store and the logo is loaded through ImageLoader2.
 */
package com.eldefen.lib_common.adapter

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.R
import com.eldefen.lib_common.imageload.ImageLoader2
import com.eldefen.lib_common.network.model.store.StoreItemModel
import com.eldefen.lib_common.widget.GcbImageView

class StoreAdapter(private val activity: Activity?, list: List<StoreItemModel>,private val showCashBack:Boolean = true)
    : BaseQuickAdapter<StoreItemModel, BaseViewHolder>(R.layout.item_common_store, list) {

    override fun convert(helper: BaseViewHolder, item: StoreItemModel) {
        helper.setText(R.id.tv_store_name,item.name)
                .setText(R.id.tv_store_cash_back,item.rebate)
                .setText(R.id.tv_store_favourites, item.collect_num + " " + activity!!.resources?.getString(R.string.store_collect))
                .setGone(R.id.tv_store_favourites,item.collect_num.isNotEmpty())

        ImageLoader2.displayFitCenter(
            item.store_logo,  imageView = helper.getView<GcbImageView>(R.id.iv_store_cover))
    }
}
