/*
 * Shows store categories as selectable tabs. Selection lives in each model's is_selected flag:
 * convert shows the underline view and marks the text view selected when the flag is set.
 * selectItem moves the flag and redraws the whole list.
 */
package com.eldefen.module_store.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.network.model.store.StoreCateItemModel
import com.eldefen.module_store.R

class StoreCateAdapter (list: List<StoreCateItemModel>): BaseQuickAdapter<StoreCateItemModel, BaseViewHolder>(R.layout.item_store_cate, list) {
    /**
     * Updated only by selectItem. It starts at 0 whatever the flags in the data say.
     */
    var selectedPosition = 0

    /**
     * Acts only when some item already has is_selected set: it clears the first such item, flags
     * the target and stops. If nothing is selected, nothing changes. Once a selected item is
     * found, a position outside data throws.
     */
    fun selectItem(position: Int){
        // moves the selection from the currently selected item to the given position
        for (mode in data) {
            if (mode.is_selected) {
                mode.is_selected = false
                data[position].is_selected = true
                notifyDataSetChanged()
                selectedPosition = position
                break
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: StoreCateItemModel) {
        helper.setText(R.id.tv_store_cate, item.name).setVisible(R.id.view_line, item.is_selected)
        helper.getView<TextView>(R.id.tv_store_cate).isSelected = item.is_selected

    }

}
