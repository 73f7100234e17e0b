/*
 * Binds system notices into list rows with title, content and date, marking title and content
 * selected when status is 1.
 */
package com.eldefen.module_me.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.network.model.user.NoticeItemModel
import com.eldefen.lib_common.util.DateUtils
import com.eldefen.module_me.R

class SystemMessageAdapter(list: List<NoticeItemModel>) : BaseQuickAdapter<NoticeItemModel, BaseViewHolder>(R.layout.item_message_system, list) {

    override fun convert(helper: BaseViewHolder, item: NoticeItemModel) {
        // Dateline time is taken as seconds and multiplied by 1000; a null dateline formats zero.
        helper.setText(R.id.tv_message_title, item.title)
                .setText(R.id.tv_message_content, item.content)
                .setText(R.id.tv_message_date, DateUtils.formatDate((item.dateline?.time ?: 0L) * 1000, "MM/dd/yyyy HH:mm"))

        // Status is re-applied on every bind, so any other status clears a recycled row's selected
        // state.
        helper.getView<TextView>(R.id.tv_message_title).isSelected = item.status == 1
        helper.getView<TextView>(R.id.tv_message_content).isSelected = item.status == 1
    }
}
