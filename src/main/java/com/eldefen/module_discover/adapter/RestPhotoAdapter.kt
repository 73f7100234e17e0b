/*
 * Shows each selected photo Uri by handing it to the row image view's setImageURI, without going
 * through ImageLoader2.
 */
package com.eldefen.module_discover.adapter

import android.app.Activity
import android.net.Uri
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.widget.GcbImageView
import com.eldefen.module_discover.R

/**
 * 选择照片适配器
 */
class RestPhotoAdapter(

    private val activity: Activity?,
    list: List<Uri>
) : BaseQuickAdapter<Uri, BaseViewHolder>(R.layout.item_layout_photo, list) {

    /**
     * The Uri is set on every bind, so a recycled cell shows its current item.
     */
    override fun convert(helper: BaseViewHolder, item: Uri) {
        val image = helper.getView<GcbImageView>(R.id.iv_store_cover)
        image.setImageURI(item)
    }
}
