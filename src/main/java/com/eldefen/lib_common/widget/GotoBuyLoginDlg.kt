/*
 * A title-less dialog that shows a store's name and reward, taken from the given
 * StoreDetailIfModel. It offers two choices, logging in or continuing without logging in. Each
 * button notifies the optional listener with the dialog and then dismisses it. The width is the
 * screen width minus twice the padding computed from 42.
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
import com.eldefen.lib_common.network.model.store.StoreDetailIfModel
import com.eldefen.lib_common.util.DisplayUtils

class GotoBuyLoginDlg(context: Context,
                      storeInfo: StoreDetailIfModel,
                      private var onClickListener: OnClickListener?) : Dialog(context) {
    init {
        init(context, storeInfo)
    }

    private fun init(context: Context, storeInfo: StoreDetailIfModel) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        val view = View.inflate(context, R.layout.layout_goto_buy_login_dlg, null)
        val sidePading = DisplayUtils.dpToPx(context, 42f)
        val windowWidth = DisplayUtils.getScreenWidth(context) - sidePading * 2
        setContentView(view, LinearLayout.LayoutParams(windowWidth, LinearLayout.LayoutParams.WRAP_CONTENT))

        // The text fields are filled once, at construction, so later changes to storeInfo are not
        // reflected.
        findViewById<TextView>(R.id.tv_store).text = storeInfo.name
        findViewById<TextView>(R.id.tv_rebate).text = storeInfo.reward

        findViewById<TextView>(R.id.tv_login).setOnClickListener {
            onClickListener?.onLogin(this)
            dismiss()
        }

        findViewById<TextView>(R.id.tv_not_login).setOnClickListener {
            onClickListener?.onNotLogin(this)
            dismiss()
        }

    }

    /**
     * Both callbacks run before the dialog is dismissed, and a null listener means the buttons
     * only close the dialog.
     */
    interface OnClickListener {
        fun onLogin(dialog: Dialog)
        fun onNotLogin(dialog: Dialog)
    }

}
