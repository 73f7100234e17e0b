/*
 * Binds subscription notices into list rows, showing each notice's title, its date and the cover
 * image of its attached deal.
 */
package com.eldefen.module_me.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.imageload.ImageLoader2
import com.eldefen.lib_common.network.model.user.NoticeItemModel
import com.eldefen.lib_common.util.DateUtils
import com.eldefen.lib_common.widget.GcbImageView
import com.eldefen.module_me.R

class MessageSubscriptionAdapter(list: List<NoticeItemModel>) : BaseQuickAdapter<NoticeItemModel, BaseViewHolder>(R.layout.item_message_subscription, list) {

    override fun convert(helper: BaseViewHolder, item: NoticeItemModel) {
        helper.setText(R.id.tv_message_title, item.title)
                .setText(R.id.tv_message_date, DateUtils.formatDate((item.dateline?.time ?: 0L) * 1000, "MM/dd/yyyy HH:mm"))
        // A null deal or empty image gives an empty URL; deal!! runs only when deal?.img was
        // non-empty, so deal is non-null there.
        val imgUrl = if (TextUtils.isEmpty(item.deal?.img)) "" else item.deal!!.img
        ImageLoader2.displayFitCenter(imgUrl, imageView = helper.getView<GcbImageView>(R.id.iv_discount_cover))
    }
}
