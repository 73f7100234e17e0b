/*
 * Shows a title-less dialog on a transparent window, sized to the screen width minus a side margin
 * on each side. The listener is called from the dismiss listener, so it fires once for each
 * dismissal, whether the dialog is closed by code or by the user.
 */
package com.eldefen.lib_common.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import com.eldefen.lib_common.R
import com.eldefen.lib_common.util.DisplayUtils

class OffinLineDlg(context: Context,private var listener: OnClickListener) : Dialog(context) {


    init {
        initDlg(context,listener)
    }

    private fun initDlg(context:Context,listener: OnClickListener) {

        // This must run before setContentView, because Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view = View.inflate(context,R.layout.dlg_offline_rebate_succes,null)

        val screenPadding = DisplayUtils.dpToPx(context,52f)
        // With a 1080 px screen and dpToPx returning 156, the dialog is 1080 - 312 = 768 px wide.
        val width = DisplayUtils.getScreenWidth(context)-screenPadding*2

        setContentView(view, LinearLayout.LayoutParams(width,ViewGroup.LayoutParams.WRAP_CONTENT))

        setOnDismissListener {
            listener.onClick(this)
        }
    }


    interface OnClickListener {
        fun onClick(dialog:Dialog)
    }


}
