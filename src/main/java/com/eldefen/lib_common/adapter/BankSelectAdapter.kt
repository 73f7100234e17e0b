/*
 * Binds bank items to rows that show a localized name, a fit-centered icon and a selection mark,
 * and lets one row at a time be marked selected.
 */
package com.eldefen.lib_common.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.R
import com.eldefen.lib_common.imageload.ImageLoader2
import com.eldefen.lib_common.locale.LocaleUtils
import com.eldefen.lib_common.network.model.index.IndexHelipayBankItemModel
import com.eldefen.lib_common.widget.GcbImageView
import android.view.View
import android.widget.ImageView

class BankSelectAdapter(list:List<IndexHelipayBankItemModel>) : BaseQuickAdapter<IndexHelipayBankItemModel, BaseViewHolder>(R.layout.item_bs_select_bank,list) {
    override fun convert(helper: BaseViewHolder, item: IndexHelipayBankItemModel) {
        // Uses the Chinese name only when the language is exactly "zh"; any other language falls
        // back to name_en.
        helper.setText(
            R.id.tv_bank,
            if (LocaleUtils.getLanguage(mContext) == "zh") item.name else item.name_en
        );
        ImageLoader2.displayFitCenter(item.icon, imageView = helper.getView<GcbImageView>(R.id.iv_bank))
        helper.getView<ImageView>(R.id.iv_select).visibility = if (item.isSelected) View.VISIBLE else View.GONE;
    }

    /**
     * Clears every flag before setting pos, so at most one item stays selected, then redraws all
     * rows.
     */
    fun selectItem(pos:Int){
        for (item in data){
            item.isSelected = false;
        }
        data[pos].isSelected = true;
        notifyDataSetChanged();
    }



}
