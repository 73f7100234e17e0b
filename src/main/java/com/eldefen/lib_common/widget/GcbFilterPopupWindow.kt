/*
 * A drop-down popup that lets the user pick one status tag and one type tag from two three-column
 * grids. Tapping a tag makes it the only selected tag in its grid and stores its value. The
 * confirm button sends both stored values to onConfirmListener and dismisses the popup. While the
 * popup is shown, the host activity's window is dimmed to half alpha, and dismiss restores it, so
 * context must be an Activity.
 */
package com.eldefen.lib_common.widget

import android.app.Activity
import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import com.eldefen.lib_common.R
import com.eldefen.lib_common.adapter.FilterTagAdapter

class GcbFilterPopupWindow(val context: Context,
                           private val listStatus: List<FilterTagModel>,
                           private val listType: List<FilterTagModel>) : PopupWindow() {

    /**
     * Both values start at 0 and change only through tag clicks or setStatus, so confirming
     * without touching a grid reports 0 for it.
     */
    private var status: Int = 0
    private var type: Int = 0

    private lateinit var statusFilterTagAdapter: FilterTagAdapter
    private lateinit var typeFilterTagAdapter: FilterTagAdapter

    var onConfirmListener: OnConfirmListener? = null

    init {
        contentView = LayoutInflater.from(context)
                .inflate(R.layout.layout_filter_popupwindow, null)
        isOutsideTouchable = true
        isTouchable = true
        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        update()

        val rycvStatus = contentView.findViewById<RecyclerView>(R.id.rycv_status)
        rycvStatus.layoutManager = GridLayoutManager(rycvStatus.context, 3)
        statusFilterTagAdapter = FilterTagAdapter(listStatus)
        statusFilterTagAdapter.setOnItemClickListener { _, _, position ->
            doTagClick(statusFilterTagAdapter, position)
            // The value is read after doTagClick has updated the selection. For example, tapping
            // position 2 in a status list whose tag there has value 5 sets status to 5.
            status = statusFilterTagAdapter.data[position].value
        }
        rycvStatus.adapter = statusFilterTagAdapter

        val rycvType = contentView.findViewById<RecyclerView>(R.id.rycv_type)
        rycvType.layoutManager = GridLayoutManager(rycvType.context, 3)
        typeFilterTagAdapter = FilterTagAdapter(listType)
        typeFilterTagAdapter.setOnItemClickListener { _, _, position ->
            doTagClick(typeFilterTagAdapter, position)
            type = typeFilterTagAdapter.data[position].value
        }
        rycvType.adapter = typeFilterTagAdapter

        // The listener is notified before dismiss, so the callback runs while the window is still
        // dimmed.
        contentView.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            onConfirmListener?.onConfirm(status, type)
            dismiss()
        }

        // An empty type list hides the type heading and its grid, and type then stays at its
        // current value.
        if (listType.isEmpty()) {
            contentView.findViewById<TextView>(R.id.type).visibility = View.GONE
            contentView.findViewById<RecyclerView>(R.id.rycv_type).visibility = View.GONE
        }

    }

    fun show(anchor: View, xoff: Int, yoff: Int) {
        // The cast throws if context is not an Activity, and the alpha change dims the whole
        // activity window, not just the popup.
        val lp = (context as Activity).window.attributes
        lp.alpha = 0.5f
        (context as Activity).window.attributes = lp
        showAsDropDown(anchor, xoff, yoff)
    }

    override fun dismiss() {
        super.dismiss()
        val lp = (context as Activity).window.attributes
        lp.alpha = 1.0f
        (context as Activity).window.attributes = lp
    }

    /**
     * Walks listStatus by index and updates the adapter item at the same index, so both lists must
     * line up. For example, setStatus(3) with tag values [0, 3, 7] selects only index 1, and a
     * value with no matching tag leaves every tag deselected while status still holds it.
     */
    fun setStatus(status: Int) {
        this.status = status
        for (i in 0..listStatus.size - 1) {
            val tag = listStatus[i]
            statusFilterTagAdapter.getItem(i)?.isSelected = tag.value == this.status
            statusFilterTagAdapter.notifyItemChanged(i)
        }
    }

    /**
     * Enforces a single selection per grid by clearing every tag, marking the tapped one, and
     * redrawing the whole grid.
     */
    private fun doTagClick(adapter: FilterTagAdapter, position: Int) {
        for (tag in adapter.data) {
            tag.isSelected = false
        }
        adapter.getItem(position)?.isSelected = true
        adapter.notifyDataSetChanged()
    }

    /**
     * isSelected is mutable so the popup can flip it on the models the adapters display.
     */
    class FilterTagModel(val tagName: String, val value: Int, var isSelected: Boolean = false)

    interface OnConfirmListener {
        fun onConfirm(status: Int, type: Int)
    }

}
