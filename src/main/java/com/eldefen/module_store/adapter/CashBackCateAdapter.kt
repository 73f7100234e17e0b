/*
 * Lists a store's special categories. Each row shows a category name with its rebate text and a
 * divider line below it.
 */
package com.eldefen.module_store.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.network.model.store.StoreDetailSpecialItemModel
import com.eldefen.module_store.R

class CashBackCateAdapter(list: List<StoreDetailSpecialItemModel>) : BaseQuickAdapter<StoreDetailSpecialItemModel, BaseViewHolder>(R.layout.item_cash_back_categories, list) {


    /**
     * With three items, data.size-1 is 2, so rows at positions 0 and 1 show the line and the row
     * at position 2 hides it.
     */
    override fun convert(helper: BaseViewHolder, item: StoreDetailSpecialItemModel) {

        // the divider line is shown on every item except the last one
        helper
                .setText(R.id.tv_cate, item.cate_name)
                .setText(R.id.tv_cate_value, item.cate_rebate)
                .setVisible(R.id.iv_line, helper.layoutPosition != data.size-1)

    }

}
