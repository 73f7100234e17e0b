/*
 * Shows each filter tag's name in a row of item_filter_popupwindow_tag and marks the text view as
 * selected when the tag is selected.
 */
package com.eldefen.lib_common.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.R
import com.eldefen.lib_common.widget.GcbFilterPopupWindow.FilterTagModel

class FilterTagAdapter(list: List<FilterTagModel>) :
        BaseQuickAdapter<FilterTagModel, BaseViewHolder>(R.layout.item_filter_popupwindow_tag,list) {

    override fun convert(helper: BaseViewHolder, item: FilterTagModel) {
        // Selection is set on every bind, so a recycled row takes its state from its current tag.
        helper.setText(R.id.tv_filter_tag_name,item.tagName)
                .getView<TextView>(R.id.tv_filter_tag_name).isSelected = item.isSelected
    }
}
