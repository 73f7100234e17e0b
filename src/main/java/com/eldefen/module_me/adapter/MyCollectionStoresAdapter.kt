/*
 * Shows collected stores and manages a per-row select flag that is kept on the models themselves.
 * Edit mode decides whether the select icon is shown. Every selection change posts a
 * SelectChangedEvent, so listeners read back state such as getSelectedIds after the event arrives.
 */
package com.eldefen.module_me.adapter

import android.app.Activity
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.imageload.ImageLoader2
import com.eldefen.lib_common.network.model.user.CollectionItemModel
import com.eldefen.lib_common.widget.GcbImageView
import com.eldefen.module_me.R

class MyCollectionStoresAdapter(private val mActivity: Activity?, list: List<CollectionItemModel>, private var editable: Boolean = false) : BaseQuickAdapter<CollectionItemModel, BaseViewHolder>(R.layout.item_my_collection_stores, list) {

    fun getEditable(): Boolean {
        return editable
    }

    /**
     * Joins the collect_id of selected rows with commas in list order; with rows 3 and 7 selected
     * the result is "3,7", and with none it is an empty string.
     */
    fun getSelectedIds(): String {
        var ids = ""
        data.forEach {
            if (it.select) {
                ids = if (ids.isEmpty()) {
                    it.collect_id
                } else {
                    "${ids},${it.collect_id}"
                }
            }
        }
        return ids
    }

    /**
     * Overwrites every row's flag but posts no SelectChangedEvent.
     */
    fun setAllSelect(allSelect: Boolean) {
        data.forEach { it.select = allSelect }
        notifyDataSetChanged()
    }

    fun setEditable(editable: Boolean) {
        this.editable = editable
        notifyDataSetChanged()
    }

    /**
     * Toggles one row's flag, so calling it twice on the same position restores the original
     * state.
     */
    fun setSelectPosition(position: Int) {
        data[position].select = !data[position].select
        notifyItemChanged(position)
        checkAllSelect()
    }

    override fun convert(helper: BaseViewHolder, item: CollectionItemModel) {
        helper.setText(R.id.tv_store_name, item.name)
                .setText(R.id.tv_store_cash_back, item.rebate)
                .setGone(R.id.iv_select, editable)
        // The favourites text is set only when collect_num is non-empty, so a recycled row with no
        // count keeps its previous text.
        if (item.collect_num != "" && item.collect_num != null) {
            helper.setText(R.id.tv_store_favourites, "${item.collect_num} ${mActivity?.resources?.getString(R.string.store_collect)}")
        }
        val ivSelect = helper.getView<ImageView>(R.id.iv_select)
        ivSelect.isSelected = item.select
        // The new flag is the inverse of the icon's current selected state, and the full refresh
        // redraws the icon from the model.
        ivSelect.setOnClickListener {
            item.select = !it.isSelected
            notifyDataSetChanged()
            checkAllSelect()
        }
        ImageLoader2.displayFitCenter(item.store_logo, imageView = helper.getView<GcbImageView>(R.id.iv_store_cover))
    }

    private fun checkAllSelect() {
        org.greenrobot.eventbus.EventBus.getDefault()
                .post(com.eldefen.module_me.event.SelectChangedEvent())
    }
}
