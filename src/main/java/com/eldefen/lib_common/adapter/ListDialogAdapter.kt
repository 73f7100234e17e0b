package com.eldefen.lib_common.adapter

import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.R
import com.eldefen.lib_common.widget.BsListDlg

class ListDialogAdapter(list: MutableList<BsListDlg.ListDlgItem>?) : BaseQuickAdapter<BsListDlg.ListDlgItem, BaseViewHolder>(R.layout.item_list_dlg, list) {
    override fun convert(helper: BaseViewHolder, item: BsListDlg.ListDlgItem) {
        helper.setText(R.id.tv_item, item.text)
        // An id of 0 means no icon. That case centres the text; each branch sets both the drawable
        // and the gravity, so a recycled row keeps nothing of the other branch's state.
        if (item.id != 0) {
            val drawable = ContextCompat.getDrawable(mContext, item.id)
            helper.getView<TextView>(R.id.tv_item).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            helper.getView<TextView>(R.id.tv_item).gravity = Gravity.TOP or Gravity.START
        } else {
            helper.getView<TextView>(R.id.tv_item).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            helper.getView<TextView>(R.id.tv_item).gravity = Gravity.CENTER
        }
    }
}
