/*
 * Binds a notification row with an icon, type title, content title, date and unread badge, and
 * marks the title and content selected when status is 1.
 */
package com.eldefen.module_me.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.network.model.user.NoticeItemModel
import com.eldefen.lib_common.util.DateUtils
import com.eldefen.module_me.R

class PushMessageAdapter(list: List<NoticeItemModel>) : BaseQuickAdapter<NoticeItemModel, BaseViewHolder>(R.layout.item_message_push, list) {
    override fun convert(helper: BaseViewHolder, item: NoticeItemModel) {
        // An icon of 0 falls back to the default notice mipmap.
        helper.setImageResource(R.id.img_left, if (item.icon == 0) R.mipmap.ic_news_notice else item.icon)
                .setText(R.id.tv_message_title, item.type_title)
                .setText(R.id.tv_message_content, item.title)
                .setText(R.id.tv_message_date, DateUtils.formatDate((item.dateline?.time ?: 0) * 1000, "MM/dd/yyyy HH:mm"))
                .setText(R.id.tv_message_num, if (item.un_read_num > 99) "99+" else item.un_read_num.toString())
                .setGone(R.id.tv_message_num, item.un_read_num > 0)
        helper.getView<TextView>(R.id.tv_message_title)!!.isSelected = item.status == 1
        helper.getView<TextView>(R.id.tv_message_content)!!.isSelected = item.status == 1
    }
}
