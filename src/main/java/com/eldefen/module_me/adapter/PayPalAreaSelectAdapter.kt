/*
 * Lists area models and filters them by a search string through the Android Filter contract. The
 * full list must be handed over with setOrigionData before filtering, because the filter always
 * searches that list while setNewData replaces only the shown data. Each published result is
 * pushed both into the adapter and to the hosting PayPalAreaSelectActivity.
 */
package com.eldefen.module_me.adapter

import android.text.TextUtils
import android.widget.Filter
import android.widget.Filterable
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.base.GcbBaseActivity
import com.eldefen.lib_common.network.model.appConfig.PaypalAreaModel
import com.eldefen.lib_common.util.TextPinyinUtil
import com.eldefen.module_me.R
import com.eldefen.module_me.activity.PayPalAreaSelectActivity

class PayPalAreaSelectAdapter(val activity: GcbBaseActivity, list: List<PaypalAreaModel>) : BaseQuickAdapter<PaypalAreaModel, BaseViewHolder>(R.layout.item_paypal_area_select, list), Filterable {

    private lateinit var origionData: List<PaypalAreaModel>

    fun setOrigionData(list: List<PaypalAreaModel>) {
        origionData = list
    }

    /**
     * The divider is hidden on the last row by comparing with the current data size, so the row
     * that is last after filtering loses its line.
     */
    override fun convert(helper: BaseViewHolder, item: PaypalAreaModel) {
        helper.setText(R.id.tv_area, item.name)
                .setVisible(R.id.view_line, helper.adapterPosition != data.size - 1)
    }

    override fun getFilter(): Filter {
        return filter
    }

    private var filter: Filter = object : Filter() {
        override fun performFiltering(charSequence: CharSequence?): FilterResults {
            val results = FilterResults()
            // Before setOrigionData has been called, the results carry no values and a count of
            // zero.
            if (!::origionData.isInitialized) {
                return results
            }

            // An empty or null query restores the whole original list.
            if (charSequence == null || charSequence.isEmpty()) {
                results.values = origionData
                results.count = origionData.size
            } else {
                val constraint = charSequence.toString().toLowerCase()
                val filterList = ArrayList<PaypalAreaModel>()
                (0 until origionData.size)
                        .map { origionData[it] }
                        .forEach {
                            // A query that TextPinyinUtil reports as Chinese is matched directly
                            // against the name. Other queries, lower-cased as "AB" becomes "ab",
                            // compare the lower-cased getPinyin form of the name with that of the
                            // query.
                            if (TextPinyinUtil.isChinese(constraint)) {
                                if (it.name.contains(constraint)) {
                                    filterList.add(it)
                                }
                            } else {
                                if (TextPinyinUtil.getInstance().getPinyin(it.name).toLowerCase().contains(TextPinyinUtil.getInstance().getPinyin(constraint).toLowerCase())) {
                                    filterList.add(it)
                                } else if (!TextUtils.isEmpty(it.simple_nme)) {
                                    val simpleName = it.simple_nme.toLowerCase()
                                    if (simpleName.contains(TextPinyinUtil.getInstance().getPinyin(constraint).toLowerCase())) {
                                        filterList.add(it)
                                    }
                                }
                            }
                        }
                results.values = filterList
                results.count = filterList.size
            }
            return results
        }

        // Android runs publishResults on the main thread, after performFiltering has run on a
        // worker thread, so the adapter data and the activity view are updated here.
        override fun publishResults(charSequence: CharSequence?, results: FilterResults) {
            val list = results.values as ArrayList<PaypalAreaModel>
            setNewData(list)
            (activity as PayPalAreaSelectActivity).setSearchResultView(list)
        }

    }
}
