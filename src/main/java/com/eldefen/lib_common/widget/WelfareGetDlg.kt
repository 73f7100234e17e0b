/*
 * Builds a title-less welfare dialog on a transparent window, picks a success image by the app
 * language and wires up a share button. The constructor stores the share listener before init
 * runs. Tapping share hands the dialog to that listener and then dismisses it. With a null
 * listener, the tap only dismisses the dialog.
 */
package com.eldefen.lib_common.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.eldefen.lib_common.R
import com.eldefen.lib_common.locale.LocaleUtils
import com.eldefen.lib_common.util.DisplayUtils

class WelfareGetDlg : Dialog {

    private var onShareListener: OnShareListener? = null

    constructor(context: Context, onShareListener: OnShareListener?) : super(context){
        this.onShareListener = onShareListener
        init(context)
    }

    private fun init(context: Context) {

        // This must come before setContentView, or Android refuses the window feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view = View.inflate(context, R.layout.layout_welfare_get_dlg, null)

        val screenPadding = DisplayUtils.dpToPx(context, 42f)
        val width = DisplayUtils.getScreenWidth(context) - screenPadding * 2

        // The findViewById lookups below search this inflated layout, so they only find the views
        // after this call.
        setContentView(view, LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT))

        var ivSuccess = findViewById<ImageView>(R.id.iv_success)
        val language = LocaleUtils.getLanguage(context)
        // Only the exact code "zh" selects the Chinese image; every other language value falls
        // through to the English image.
        if ("zh" == language) {
            // 中文
            ivSuccess.setImageResource(R.mipmap.ic_welfare_sucess)
        }else{
            // 英文
            ivSuccess.setImageResource(R.mipmap.ic_welfare_success_en)
        }

        val tvShare = findViewById<TextView>(R.id.tv_share)
        tvShare.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // The listener runs before dismiss, so it receives the dialog while it is still
                // showing.
                onShareListener?.onShare(this@WelfareGetDlg)
                dismiss()
            }
        })


    }

    interface OnShareListener {
        fun onShare(dialog: Dialog)
    }
}
