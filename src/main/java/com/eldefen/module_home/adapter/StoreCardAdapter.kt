/*
 * Binds each StoreItemModel to a card_store row with the store name, a rebate label that drops the
 * phrase "Cash Back" for up-to rebates when the language is English, and a logo chosen between the
 * luxury and regular images.
 */
package com.eldefen.module_home.adapter

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.imageload.ImageLoader2
import com.eldefen.lib_common.locale.LocaleUtils
import com.eldefen.lib_common.network.model.store.StoreItemModel
import com.eldefen.lib_common.widget.GcbImageView
import com.eldefen.module_home.R

/**
 * 商店列表适配器
 *
 */
class StoreCardAdapter(private val activity: Activity?,
                       list: MutableList<StoreItemModel>)
    : BaseQuickAdapter<StoreItemModel, BaseViewHolder>(R.layout.card_store, list) {


    override fun convert(helper: BaseViewHolder, item: StoreItemModel) {
        helper.setText(R.id.tv_store_name, item.name)
                .setText(R.id.tv_store_cash_back,
                        if ("en" == LocaleUtils.getLanguage(activity) && item.is_upto.toInt() == 1) {
                            // is_upto is converted with toInt before the check, so only a value of
                            // 1 together with the "en" language strips the phrase.
                            item.rebate.replace("Cash Back", "")
                        } else {
                            item.rebate
                        })
        // luxury_logo wins unless it is empty or the literal text "false"; either of those falls
        // back to store_logo, while any other value, such as an image URL, is loaded instead.
        ImageLoader2.displayFitCenter(
                if (item.luxury_logo.isEmpty() || "false" == item.luxury_logo) item.store_logo else item.luxury_logo,
                imageView = helper.getView<GcbImageView>(R.id.iv_store_cover))
    }


}
