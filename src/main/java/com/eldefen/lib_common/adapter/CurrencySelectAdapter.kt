/*
 * Shows currency codes in rows and keeps one selected currency, drawn through the check image's
 * selected state rather than its visibility.
 */
package com.eldefen.lib_common.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.R
import com.eldefen.lib_common.model.CurrencyItemModel

class CurrencySelectAdapter(list:MutableList<CurrencyItemModel>) : BaseQuickAdapter<CurrencyItemModel, BaseViewHolder>(R.layout.item_bs_select_currency,list) {
    override fun convert(helper: BaseViewHolder, item: CurrencyItemModel) {
        helper.setText(R.id.tv_currency,item.currency)
        helper.getView<ImageView>(R.id.iv_select).isSelected = item.isSelected;
    }

    /**
     * Resets every item first so only pos ends up selected, then redraws the whole list.
     */
    fun selectItem(pos:Int){
        data.forEach {
            it.isSelected = false
        }
        data[pos].isSelected = true;
        notifyDataSetChanged();
    }
}
