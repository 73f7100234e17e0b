/*
 * Binds each CollectionItemModel to a card_store row: BaseQuickAdapter calls convert for every
 * bound position, and convert sets the store name, a rebate label and the store logo.
 */
package com.eldefen.module_home.adapter

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.imageload.ImageLoader2
import com.eldefen.lib_common.locale.LocaleUtils
import com.eldefen.lib_common.network.model.user.CollectionItemModel
import com.eldefen.lib_common.widget.GcbImageView
import com.eldefen.module_home.R

class CollectionCardAdapter(private val activity: Activity?,
                            list: MutableList<CollectionItemModel>)
    : BaseQuickAdapter<CollectionItemModel, BaseViewHolder>(R.layout.card_store, list) {


    override fun convert(helper: BaseViewHolder, item: CollectionItemModel) {
        helper.setText(R.id.tv_store_name, item.name)
                .setText(R.id.tv_store_cash_back,
                        if ("en" == LocaleUtils.getLanguage(activity) && item.is_upto == 1) {
                            // The phrase is cut only when the language is "en" and is_upto is 1,
                            // e.g. "Up to 5% Cash Back" becomes "Up to 5% " with its trailing
                            // space; every other case shows rebate unchanged.
                            item.rebate.replace("Cash Back", "")
                        } else {
                            item.rebate
                        })
        ImageLoader2.displayFitCenter(item.store_logo,
                imageView = helper.getView<GcbImageView>(R.id.iv_store_cover))
    }


}
