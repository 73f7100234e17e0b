/*
 * Binds a sectioned category list. Header rows show a title and one of two icons. Item rows show a
 * category name and a rounded cover taken from img or thumbnail.
 */
package com.eldefen.module_home.adapter

import android.app.Activity
import android.text.TextUtils
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.imageload.ImageLoader2
import com.eldefen.lib_common.widget.GcbImageView
import com.eldefen.module_home.R

class HomeCategoryAdapter(var activity: Activity?, list: List<CategorySectionEntity>) :
        BaseSectionQuickAdapter<CategorySectionEntity, BaseViewHolder>(R.layout.item_home_category, R.layout.head_home_category, list) {

    override fun convertHead(helper: BaseViewHolder, item : CategorySectionEntity) {
        // The header gets the category icon only when its text equals the category tab string; any
        // other header gets the area icon.
        helper.setText(R.id.tv_category_head, item.header).setImageResource(R.id.iv_category_icon, if (item.header.equals(mContext.resources.getString(R.string.home_tab_category_category)))
            R.mipmap.ic_home_category else R.mipmap.ic_home_area)
    }

    override fun convert(helper: BaseViewHolder, item: CategorySectionEntity) {
        val dealItem = item.t
        helper.setText(R.id.tv_category_title, dealItem.name)
        var imgUrl = ""
        // img is used when present. An empty img falls back to thumbnail, and when both are empty
        // the loader gets an empty URL.
        if (dealItem.img.isEmpty()){
            if (!TextUtils.isEmpty(dealItem.thumbnail)) {
                imgUrl = dealItem.thumbnail
            }
        } else {
            if (!TextUtils.isEmpty(dealItem.img)) {
                imgUrl = dealItem.img
            }
        }
        ImageLoader2.displayFitCenter(imgUrl,  imageView = helper.getView<GcbImageView>(R.id.iv_category_cover), radius = 4)
    }
}
