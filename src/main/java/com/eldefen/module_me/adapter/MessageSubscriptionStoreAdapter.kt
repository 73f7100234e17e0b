/*
 * Binds subscribed stores into list rows, showing each store's name, marking the name selected
 * from the item's flag and showing a delete icon in edit mode.
 */
package com.eldefen.module_me.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.network.model.user.SubscriptionStoreIfModel
import com.eldefen.module_me.R

class MessageSubscriptionStoreAdapter(list: List<SubscriptionStoreIfModel>,
                                var editable: Boolean = false
) : BaseQuickAdapter<SubscriptionStoreIfModel, BaseViewHolder>(R.layout.item_message_subscription_store, list) {

    override fun convert(helper: BaseViewHolder, item: SubscriptionStoreIfModel) {
        // The delete icon shows only while editable, and its taps reach the adapter's child click
        // listener.
        helper.setText(R.id.tv_message_subscription_store_title, item.name)
                .setGone(R.id.iv_msg_subscription_delete, editable)
                .addOnClickListener(R.id.iv_msg_subscription_delete)

        // The selected state is set on every bind, so a recycled row does not keep a previous
        // store's state.
        helper.getView<TextView>(R.id.tv_message_subscription_store_title).isSelected = item.isSelected
    }
}
