/*
 * Section headers for a RecyclerView whose rows follow data. getItemOffsets makes a titleHeight
 * gap above each row that starts a new suspensionTag, onDraw paints that header into the gap, and
 * onDrawOver paints the first visible row's tag pinned at the top over the items. data must line
 * up with the adapter's positions; setData swaps it, and the list needs fresh layout and drawing
 * to see the change. Rows without a tag get no header.
 */
package com.eldefen.lib_common.widget.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import mcxtzhang.indexlib.IndexBar.bean.BaseIndexBean

/** Letter headers over an indexed list: one above the first row of each letter, the current one pinned on top. */
class SuspensionDecoration(context: Context, private var data: List<BaseIndexBean>) : RecyclerView.ItemDecoration() {
    /**
     * 30 dp in pixels, e.g. 90 px at density 3.0; it is both the gap and the header height.
     */
    var titleHeight = (30 * context.resources.displayMetrics.density).toInt()
    private val background = Paint().apply { color = Color.parseColor("#EEEEEE") }
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#333333")
        textSize = 14 * context.resources.displayMetrics.scaledDensity
    }

    fun setData(data: List<BaseIndexBean>) {
        this.data = data
    }

    private fun tag(position: Int) = data.getOrNull(position)?.suspensionTag

    /**
     * A row starts a section when it is first or its tag differs from the previous one; with tags
     * A, A, B, rows 0 and 2 start sections.
     */
    private fun startsSection(position: Int) = position == 0 || tag(position) != tag(position - 1)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
        // Only section starts get the top gap; the other offsets stay 0.
        if (tag(position) != null && startsSection(position)) outRect.set(0, titleHeight, 0, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = (child.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
            // child.top minus titleHeight places the header in the gap getItemOffsets left above
            // that row.
            if (tag(position) != null && startsSection(position)) drawTitle(c, parent, child.top - titleHeight, tag(position)!!)
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Other layout managers return null here, so nothing is pinned.
        val first = (parent.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: return
        // Drawn at y 0 after the items, so it covers whatever header or row lies under it.
        tag(first)?.let { drawTitle(c, parent, 0, it) }
    }

    private fun drawTitle(c: Canvas, parent: RecyclerView, top: Int, title: String) {
        c.drawRect(parent.paddingLeft.toFloat(), top.toFloat(), (parent.width - parent.paddingRight).toFloat(), (top + titleHeight).toFloat(), background)
        // ascent is negative, so subtracting (descent + ascent) / 2 from the middle puts the
        // text's centre on the header's centre; a 90 px header at top 0 centres it at 45.
        c.drawText(title, parent.paddingLeft + 16f, top + titleHeight / 2f - (text.descent() + text.ascent()) / 2, text)
    }
}
