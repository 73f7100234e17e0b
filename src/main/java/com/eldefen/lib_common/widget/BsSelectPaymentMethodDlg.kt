/*
 * Bottom sheet dialog that lists payment methods in a RecyclerView and reports the chosen one to
 * an optional listener. The adapter's last row is not a payment choice: tapping it opens the
 * payment method screen instead. Either kind of tap then closes the dialog, and the close icon
 * closes it with no callback.
 */
package com.eldefen.lib_common.widget

import android.content.Context
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.eldefen.lib_common.R
import com.eldefen.lib_common.RouterNavigator
import com.eldefen.lib_common.adapter.PaymentSelectAdapter
import com.eldefen.lib_common.model.interfaces.IpaymentModel

/**
 * 底部支付方式选择对话框
 */
class BsSelectPaymentMethodDlg(context: Context, data: List<IpaymentModel>,
                               listener: OnDlgItemClickListener?) : BottomSheetDialog(context) {

    interface OnDlgItemClickListener {
        fun onPaymentMethodSelected(payment: IpaymentModel)
    }

    init {
        init(context, data, listener)
    }

    private fun init(context: Context, data: List<IpaymentModel>, listener: OnDlgItemClickListener?) {
        setContentView(View.inflate(context, R.layout.layout_bs_select_payment_method_dlg, null))
        val bsSelectpaymentMethodAdapter = PaymentSelectAdapter(data)
        val recycleView = findViewById<RecyclerView>(R.id.rycv_payment_method)
        recycleView!!.layoutManager = LinearLayoutManager(context)
        recycleView.adapter = bsSelectpaymentMethodAdapter

        if (listener != null) {
            bsSelectpaymentMethodAdapter.setOnItemClickListener { adapter, view, position ->
                //点击最后一项，打开支付方式页面
                if (position == bsSelectpaymentMethodAdapter.itemCount - 1) {
                    RouterNavigator.openPaymentMethod(context)
                } else {
                    bsSelectpaymentMethodAdapter.selectItem(position)
                    listener.onPaymentMethodSelected(bsSelectpaymentMethodAdapter.data[position])
                }
                // Dismiss comes after both branches, so here the listener runs while the sheet is
                // still open.
                dismiss()
            }
        }

        val imgCloseDlg = findViewById<ImageView>(R.id.iv_close)
        // The !! throws if the layout has no iv_close view.
        imgCloseDlg!!.setOnClickListener { v -> dismiss() }

    }
}
