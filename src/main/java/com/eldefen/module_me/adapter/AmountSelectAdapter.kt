/*
 * Lists gift card face values for picking one amount. convert enables an amount only when the
 * user's available balance from UserSession covers it, and only an enabled amount shows its
 * selected flag. selectItem clears every flag, sets one, then redraws the list.
 */
package com.eldefen.module_me.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.network.model.giftCard.GiftCardDetailFaceIfModel
import com.eldefen.lib_common.network.UserSession
import com.eldefen.module_me.R

class AmountSelectAdapter(list: List<GiftCardDetailFaceIfModel>) : BaseQuickAdapter<GiftCardDetailFaceIfModel, BaseViewHolder>(R.layout.item_amount_select, list) {
    override fun convert(helper: BaseViewHolder, item: GiftCardDetailFaceIfModel) {
        val view = helper.getView<TextView>(R.id.tv_amount)
        view.text = item.face_value
        val available = UserSession.getUser()?.available ?: "0"
        // With available "25" and face value "50", 25 >= 50 fails, so the view is disabled and
        // unselected. With no user the balance counts as "0".
        if (available.toFloat() >= item.face_value.toFloat()) {
            view.isEnabled = true
            view.isSelected = item.selected
        } else {
            view.isEnabled = false
            view.isSelected = false
        }
    }

    fun selectItem(position: Int) {
        for (item in data) {
            item.selected = false
        }
        data[position].selected = true
        notifyDataSetChanged()
    }
}
