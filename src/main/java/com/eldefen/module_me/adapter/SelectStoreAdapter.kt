/*
 * Binds a selectable store row with the store name, a divider, and the selected state of the check
 * icon taken from item.isSelected.
 */
package com.eldefen.module_me.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.network.model.user.LostOrderShowStoreItemModel
import com.eldefen.module_me.R

class SelectStoreAdapter(list: List<LostOrderShowStoreItemModel>) : BaseQuickAdapter<LostOrderShowStoreItemModel, BaseViewHolder>(R.layout.item_select_store, list) {
    override fun convert(helper: BaseViewHolder, item: LostOrderShowStoreItemModel) {
        helper.setText(R.id.tv_store_name, item.name)
                .setVisible(R.id.view_line, helper.adapterPosition != itemCount - 1)

        helper.getView<ImageView>(R.id.iv_select)!!.isSelected = item.isSelected
    }

}
