/*
 * Binds each store category row by showing the item's name and loading a cover image from
 * app_logo, or from seo_keys when app_logo is empty or the text "false".
 */
package com.eldefen.module_store.adapter

import android.app.Activity
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.R
import com.eldefen.lib_common.imageload.ImageLoader
import com.eldefen.lib_common.network.model.store.StoreCateItemModel

class StoreCategoryAdapter(private val activity: Activity?, list: List<StoreCateItemModel>) : BaseQuickAdapter<StoreCateItemModel, BaseViewHolder>(R.layout.store_categary_link, list) {
    override fun convert(helper: BaseViewHolder, item: StoreCateItemModel) {

        helper.setText(R.id.tv_discount_limit, item.name)

        // Fall back to seo_keys when app_logo is missing or "false"
        val url = if (item.app_logo.isEmpty() || "false" == item.app_logo) {
            item.seo_keys
        } else {
            item.app_logo
        }
        // The cover view id comes from module_store's R, while the layout and the text id come
        // from lib_common's R; the other arguments go to ImageLoader as given.
        ImageLoader.load(url, 0, 0, 0,
                helper.getView<ImageView>(com.eldefen.module_store.R.id.iv_discount_cover),
                null, false, 6, false, false)
    }


}
