/*
 * Bottom sheet dialog that shows a list of text rows built through a chained builder and hands row
 * clicks to an optional listener. Builder collects ListDlgItem entries and the listener, and build
 * passes both to the private constructor, whose init block inflates the layout, fills the
 * RecyclerView and wires clicks. The listener also receives the dialog, because the dialog never
 * dismisses itself when a row is clicked.
 */
package com.eldefen.lib_common.widget

import android.app.Dialog
import android.content.Context
import android.support.annotation.StringRes
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.eldefen.lib_common.R
import com.eldefen.lib_common.adapter.ListDialogAdapter

/**
 * 底部列表对话框
 */
class BsListDlg private constructor(context: Context, items: List<ListDlgItem>,
                                    listener: OnDlgItemClickListener?) : BottomSheetDialog(context) {

    /**
     * Each addItem call appends in order, so rows appear in the order they were added; duplicate
     * ids are kept as separate rows.
     */
    class Builder(private val mContext: Context) {
        private val items = ArrayList<ListDlgItem>()
        private var listener: OnDlgItemClickListener? = null

        /**
         * Resolves the string resource right away with the builder's context, so the text is fixed
         * at add time.
         */
        fun addItem(id: Int, @StringRes strRes: Int): Builder {
            val str = mContext.getString(strRes)
            items.add(ListDlgItem(id, str))
            return this
        }

        fun addItem(id: Int, str: String): Builder {
            items.add(ListDlgItem(id, str))
            return this
        }

        /**
         * 默认都是0
         */
        fun addItem(@StringRes strRes: Int): Builder {
            val str = mContext.getString(strRes)
            items.add(ListDlgItem(0, str))
            return this
        }

        /**
         * 默认都是0
         */
        fun addItem(str: String): Builder {
            items.add(ListDlgItem(0, str))
            return this
        }

        fun setListener(listener: OnDlgItemClickListener): Builder {
            this.listener = listener
            return this
        }

        /**
         * Every call makes a new dialog from the items added so far; if no listener was set, rows
         * show but clicks do nothing.
         */
        fun build(): BsListDlg {
            return BsListDlg(mContext, items, listener)
        }
    }

    /**
     * The id is only carried along for the caller to tell rows apart; this class never reads it.
     */
    class ListDlgItem(val id: Int, val text: String)

    /**
     * Runs when the dialog is constructed, so the content view and adapter are ready before show
     * is called.
     */
    init {
        init(context, items, listener)
    }

    private fun init(context: Context, items: List<ListDlgItem>, listener: OnDlgItemClickListener?) {
        setContentView(View.inflate(context, R.layout.layout_bottomsheet_list_dlg, null))
        // toMutableList copies the list, so items added to the builder after build do not reach
        // this dialog.
        val adapter = ListDialogAdapter(items.toMutableList())
        val recycleView = findViewById<RecyclerView>(R.id.rv_content)
        // The !! throws if the layout has no view with id rv_content.
        recycleView!!.layoutManager = LinearLayoutManager(context)
        recycleView.adapter = adapter

        if (listener != null) {
            adapter.setOnItemClickListener { adapter1, view, position -> listener.onDlgItemClick(adapter1, view, position, this@BsListDlg) }
        }
    }


    interface OnDlgItemClickListener {
        fun onDlgItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int, dialog: Dialog)
    }
}
