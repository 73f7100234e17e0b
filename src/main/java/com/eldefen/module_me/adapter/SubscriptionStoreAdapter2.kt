package com.eldefen.module_me.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.network.model.user.SubscriptionStoreIfModel
import com.eldefen.module_me.R

/**
 * Lists subscribed stores; editable is read on each bind, so changing it only shows after rows are
 * rebound.
 */
class SubscriptionStoreAdapter2(list: List<SubscriptionStoreIfModel>,
                                var editable: Boolean = false
) : BaseQuickAdapter<SubscriptionStoreIfModel, BaseViewHolder>(R.layout.item_message_subscription_store, list) {

    override fun convert(helper: BaseViewHolder, item: SubscriptionStoreIfModel) {
        // The delete icon's state follows editable and it is also registered through a, both with
        // the same view id.
        helper.setText(R.id.tv_message_subscription_store_title, item.name)
                .setGone(R.id.iv_msg_subscription_delete, editable)
                .addOnClickListener(R.id.iv_msg_subscription_delete)

        (helper.getView<View>(R.id.tv_message_subscription_store_title) as TextView).isSelected = item.isSelected
    }
}
