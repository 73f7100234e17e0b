/*
 * Bottom sheet dialog that lists bank items in a RecyclerView and reports the tapped bank to an
 * optional listener. All setup happens in the init block when the dialog is constructed: inflate
 * the layout, attach the adapter, wire row clicks, wire the close icon.
 */
package com.eldefen.lib_common.widget

import android.content.Context
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.eldefen.lib_common.R
import com.eldefen.lib_common.adapter.BankSelectAdapter
import com.eldefen.lib_common.network.model.index.IndexHelipayBankItemModel

/**
 * 底部银行选择对话框
 */
class BsSelectBankDlg(context: Context, data: List<IndexHelipayBankItemModel>,
                      listener: OnDlgItemClickListener?) : BottomSheetDialog(context) {

    interface OnDlgItemClickListener {
        fun onBankSelected(bank: IndexHelipayBankItemModel)
    }

    init {
        init(context, data, listener)
    }

    private fun init(context: Context, data: List<IndexHelipayBankItemModel>, listener: OnDlgItemClickListener?) {
        setContentView(View.inflate(context, R.layout.layout_bs_select_bank_dlg, null))
        val bsSelectBankAdapter = BankSelectAdapter(data)
        val recycleView = findViewById<RecyclerView>(R.id.rycv_bank)
        recycleView!!.layoutManager = LinearLayoutManager(context)
        recycleView.adapter = bsSelectBankAdapter

        if (listener != null) {
            // Without a listener, rows do nothing on tap, not even marking a selection.
            bsSelectBankAdapter.setOnItemClickListener { adapter, view, position ->
                bsSelectBankAdapter.selectItem(position)
                // The dialog closes before the listener is called, so the callback runs with the
                // sheet already dismissed.
                dismiss()
                // Position indexes the adapter's own data, which is the list passed to the
                // constructor.
                listener.onBankSelected(bsSelectBankAdapter.data[position])
            }
        }

        val imgCloseDlg = findViewById<ImageView>(R.id.iv_close)
        // The close icon works whether or not a listener was given.
        imgCloseDlg!!.setOnClickListener { v -> dismiss() }

    }
}
