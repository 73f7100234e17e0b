/*
 * Binds a user's collected deals into list rows and manages their selection for an edit mode. Each
 * row shows store, title, prices, rebate, discount and end date, and is greyed out once the deal's
 * end time has passed. Selection lives in each item's select flag. setSelectPosition, setAllSelect
 * and the row's select icon change it and rebind rows; setSelectPosition and the icon also post
 * SelectChangedEvent. getSelectedIds reads the flags back as a comma-separated id list, and
 * setEditable toggles the select icons by rebinding all rows.
 */
package com.eldefen.module_me.adapter

import android.app.Activity
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.imageload.ImageLoader2
import com.eldefen.lib_common.network.model.user.CollectionItemModel
import com.eldefen.lib_common.util.DateUtils
import com.eldefen.lib_common.util.MoneyUtils
import com.eldefen.lib_common.widget.GcbImageView
import com.eldefen.module_me.R
import com.eldefen.module_me.event.SelectChangedEvent
import org.greenrobot.eventbus.EventBus
import com.eldefen.lib_common.R as CommonR

/**
 * mActivity may be null and is only passed to the end-date formatting; editable shows or hides the
 * select icon on each bind.
 */
class MyCollectionDealsAdapter(private val mActivity: Activity?, list: List<CollectionItemModel>,
                               private var editable: Boolean = false) : BaseQuickAdapter<CollectionItemModel, BaseViewHolder>(R.layout.item_my_collection_deals, list) {

    fun getEditable(): Boolean {
        return editable
    }

    /**
     * Rebinds every row through convert so each row picks up the new mode.
     */
    fun setEditable(editable: Boolean) {
        this.editable = editable
        notifyDataSetChanged()
    }

    /**
     * Returns the collect ids of all selected items, separated by commas.
     */
    fun getSelectedIds(): String {
        // Example: selected ids 3 and 8 with 5 unselected give "3,8"; no selection gives an empty
        // string.
        var ids = ""
        for (itemModel in data) {
            if (itemModel.select) {
                if (ids.isEmpty()) {
                    ids = itemModel.collect_id
                    continue
                }
                ids = ids + "," + itemModel.collect_id
            }
        }
        return ids
    }

    /**
     * Rebinds all rows but, unlike setSelectPosition, posts no SelectChangedEvent.
     */
    fun setAllSelect(allSelect: Boolean) {
        for (itemModel in data) {
            itemModel.select = allSelect
        }
        notifyDataSetChanged()
    }

    /**
     * Flips the item at position, which must be a valid index into data, rebinds that one row and
     * then posts SelectChangedEvent.
     */
    fun setSelectPosition(position: Int) {
        data[position].select = !data[position].select
        notifyItemChanged(position)
        checkAllSelect()
    }

    override fun convert(helper: BaseViewHolder, item: CollectionItemModel) {
        // Prices that are not above zero are removed from the layout with setGone; the select icon
        // is present only in edit mode.
        helper.setText(CommonR.id.tv_discount_store, item.store_info?.name)
                .setText(CommonR.id.tv_discount_title, item.title)
                .setText(CommonR.id.tv_sale_price, MoneyUtils.formatMoney(item.sale_price))
                .setText(CommonR.id.tv_was_price, MoneyUtils.formatMoney(item.was_price))
                .setGone(CommonR.id.tv_sale_price, item.sale_price.toFloat() > 0)
                .setGone(CommonR.id.tv_was_price, item.was_price.toFloat() > 0)
                .setGone(R.id.iv_select, editable)
        // Setting the flag with OR on every bind leaves it unchanged on a recycled row.
        val paint = helper.getView<TextView>(CommonR.id.tv_was_price).paint
        // The strike-through is added to the paint's other flags.
        paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        val imgUrl = if (TextUtils.isEmpty(item.img)) "" else item.img
        ImageLoader2.displayFitCenter(imgUrl, imageView = helper.getView<GcbImageView>(CommonR.id.iv_discount_cover))
        // Rebate shows only when non-null and non-empty; otherwise it is cleared and made
        // invisible, keeping its layout space, unlike the views hidden with setGone.
        if (item.store_info?.rebate != "" && item.store_info?.rebate != null) {
            helper.setText(CommonR.id.tv_rebate, item.store_info?.rebate)
                    .setVisible(CommonR.id.tv_rebate, true)

        } else {
            helper.setText(CommonR.id.tv_rebate, "")
                    .setVisible(CommonR.id.tv_rebate, false)
        }
        // An empty discount removes the label; with both prices above zero it is prefixed, e.g.
        // "20%" becomes "+ 20%"; otherwise it is shown as is.
        if ("" == item.discount) {
            helper.setText(CommonR.id.tv_discount_off, "")
                    .setGone(CommonR.id.tv_discount_off, false)
        } else if (item.was_price.toFloat() > 0 && item.sale_price.toFloat() > 0) {
            helper.setText(CommonR.id.tv_discount_off, "+ " + item.discount)
                    .setGone(CommonR.id.tv_discount_off, true)
        } else {
            helper.setText(CommonR.id.tv_discount_off, item.discount)
                    .setGone(CommonR.id.tv_discount_off, true)
        }
        // end_time is in seconds: a null end time gives 0, which hides the date, and a positive
        // one is multiplied by 1000 for formatting.
        val endTime = item.end_time?.time ?: 0L
        if (endTime > 0) {
            helper.setText(CommonR.id.tv_discount_time, DateUtils.formatDealDate(endTime * 1000, "yyyy-MM-dd", true, mActivity))
                    .setVisible(CommonR.id.tv_discount_time, true)
        } else {
            helper.setText(CommonR.id.tv_discount_time, "")
                    .setVisible(CommonR.id.tv_discount_time, false)
        }
        if (endTime > 0) {
            // Both sides are in seconds; e.g. endTime 1000 and currentTime 1001 mark the deal
            // expired, while equal values do not.
            val currentTime = System.currentTimeMillis() / 1000
            if (currentTime > endTime) {
                // Expired deal: disable the texts and grey out the cover
                helper.getView<TextView>(CommonR.id.tv_sale_price).isEnabled = false
                helper.getView<TextView>(CommonR.id.tv_was_price).isEnabled = false
                helper.getView<TextView>(CommonR.id.tv_discount_title).isEnabled = false
                helper.getView<TextView>(CommonR.id.tv_discount_off).isEnabled = false
                helper.getView<TextView>(CommonR.id.tv_rebate).isEnabled = false
                helper.getView<TextView>(CommonR.id.tv_discount_time).isEnabled = false
                helper.getView<TextView>(CommonR.id.tv_discount_store).isEnabled = false
                val matrix = ColorMatrix()
                matrix.setSaturation(0f)
                val filter = ColorMatrixColorFilter(matrix)
                helper.getView<GcbImageView>(CommonR.id.iv_discount_cover).colorFilter = filter
            } else {
                helper.getView<TextView>(CommonR.id.tv_sale_price).isEnabled = true
                helper.getView<TextView>(CommonR.id.tv_was_price).isEnabled = true
                helper.getView<TextView>(CommonR.id.tv_discount_title).isEnabled = true
                helper.getView<TextView>(CommonR.id.tv_discount_off).isEnabled = true
                helper.getView<TextView>(CommonR.id.tv_rebate).isEnabled = true
                helper.getView<TextView>(CommonR.id.tv_discount_time).isEnabled = true
                helper.getView<TextView>(CommonR.id.tv_discount_store).isEnabled = true
                helper.getView<GcbImageView>(CommonR.id.iv_discount_cover).colorFilter = null
            }
        } else {
            helper.getView<TextView>(CommonR.id.tv_sale_price).isEnabled = true
            helper.getView<TextView>(CommonR.id.tv_was_price).isEnabled = true
            helper.getView<TextView>(CommonR.id.tv_discount_title).isEnabled = true
            helper.getView<TextView>(CommonR.id.tv_discount_off).isEnabled = true
            helper.getView<TextView>(CommonR.id.tv_rebate).isEnabled = true
            helper.getView<TextView>(CommonR.id.tv_discount_time).isEnabled = true
            helper.getView<TextView>(CommonR.id.tv_discount_store).isEnabled = true
            helper.getView<GcbImageView>(CommonR.id.iv_discount_cover).colorFilter = null
        }
        val ivSelect = helper.getView<ImageView>(R.id.iv_select)
        ivSelect.isSelected = item.select
        // The new flag is the inverse of the icon's selected state, which mirrors item.select from
        // the bind; all rows are rebound, then the event is posted.
        ivSelect.setOnClickListener {
            item.select = !it.isSelected
            notifyDataSetChanged()
            checkAllSelect()
        }
    }

    // Posts an event so listeners can re-evaluate the selection state
    private fun checkAllSelect() {
        EventBus.getDefault().post(SelectChangedEvent())
    }
}
