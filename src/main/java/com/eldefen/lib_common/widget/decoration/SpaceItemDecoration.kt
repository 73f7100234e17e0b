package com.eldefen.lib_common.widget.decoration

import android.content.res.Resources
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/** Space around each item of a list, in dp: left, top, right, bottom. */
class SpaceItemDecoration(private val left: Float, private val top: Float, private val right: Float, private val bottom: Float) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The density comes from the system display metrics rather than from the RecyclerView's
        // context.
        val d = Resources.getSystem().displayMetrics.density
        // toInt truncates, so 5 dp at density 2.75 is 13.75 and gives 13 px, while 8 dp gives
        // exactly 22 px.
        outRect.set((left * d).toInt(), (top * d).toInt(), (right * d).toInt(), (bottom * d).toInt())
    }
}
