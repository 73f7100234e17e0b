/*
 * A title-less privacy-policy dialog with a transparent window background, sized to the screen
 * width minus a side padding derived from 32 via DisplayUtils. The cancel and confirm buttons each
 * notify their optional listener with the dialog and then dismiss it. Once shown, touching outside
 * the dialog does not close it.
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

class GcbPrivacyPolicyDlg(context: Context,
                          private val mOnConfirmListener: OnConfirmListener?,
                          private val mOnCancelListener: OnCancelListener?) : Dialog(context) {

    init {
        init(context)
    }

    private fun init(context: Context) {
        // The window feature must be requested before setContentView; Android throws if content
        // has already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        val view = View.inflate(context, R.layout.layout_privacy_policy_dlg, null)
        // For example, on a 1080 px screen where dpToPx returns 96, the content width is 1080 - 2
        // * 96 = 888 px.
        val sidePading = DisplayUtils.dpToPx(context, 32f)
        val windowWidth = DisplayUtils.getScreenWidth(context) - sidePading * 2
        setContentView(view, LinearLayout.LayoutParams(windowWidth, LinearLayout.LayoutParams.WRAP_CONTENT))

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            // The callback runs before dismiss, so the listener still receives a showing dialog.
            mOnCancelListener?.onCancel(this)
            dismiss()
        }

        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            mOnConfirmListener?.onConfirm(this)
            dismiss()
        }
    }

    override fun show() {
        super.show()
        // This blocks only outside touches; the back key still cancels the dialog.
        setCanceledOnTouchOutside(false)
    }

    interface OnConfirmListener {
        fun onConfirm(dialog: GcbPrivacyPolicyDlg)
    }

    interface OnCancelListener {
        fun onCancel(dialog: GcbPrivacyPolicyDlg)
    }

}
