/*
 * A title-less notice dialog with a transparent background that shows the copy_url_remind layout.
 * Its width is the screen width minus twice the padding computed from 42 via DisplayUtils. Tapping
 * tv_known dismisses it.
 */
package com.eldefen.lib_common.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.eldefen.lib_common.R
import com.eldefen.lib_common.util.DisplayUtils

class GcbSearchRemind(context: Context, private var onClickListener: OnClickListener?) : Dialog(context) {

    init {
        init(context)
    }

    private fun init(context: Context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        val view = View.inflate(context, R.layout.copy_url_remind, null)
        // A larger padding than the privacy dialog's 32 makes this notice narrower on the same
        // screen.
        val sidePading = DisplayUtils.dpToPx(context, 42f)
        val windowWidth = DisplayUtils.getScreenWidth(context) - sidePading * 2
        setContentView(view, LinearLayout.LayoutParams(windowWidth, LinearLayout.LayoutParams.WRAP_CONTENT))

        findViewById<TextView>(R.id.tv_known).setOnClickListener {
            dismiss()
        }
    }

    interface OnClickListener

}
