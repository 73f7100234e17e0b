/*
 * Shows each string in one row of item_rebate_explain, with a bullet character beside it in
 * tv_rebate_1.
 */
package com.eldefen.lib_common.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.R

class RebateExplainAdapter(list: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_rebate_explain, list) {
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tv_rebate, item).setText(R.id.tv_rebate_1, "\u2022")
    }
}
