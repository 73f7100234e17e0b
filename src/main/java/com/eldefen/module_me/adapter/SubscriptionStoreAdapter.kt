/*
 * Binds a subscribable store row with its name, a divider, and a check icon whose selected state
 * mirrors item.isSelected.
 */
package com.eldefen.module_me.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.network.model.user.SubscriptionStoreIfModel
import com.eldefen.module_me.R

class SubscriptionStoreAdapter(list: List<SubscriptionStoreIfModel>) : BaseQuickAdapter<SubscriptionStoreIfModel, BaseViewHolder>(R.layout.item_message_add_subscription, list) {
    override fun convert(helper: BaseViewHolder, item: SubscriptionStoreIfModel) {
        // Only the last position hides the divider, and setVisible false leaves it INVISIBLE. With
        // 3 items, position 2 hides it.
        helper.setText(R.id.tv_store_name, item.name)
                .setVisible(R.id.view_line, helper.adapterPosition != itemCount - 1)

        helper.getView<ImageView>(R.id.iv_select)!!.isSelected = item.isSelected
    }

}
