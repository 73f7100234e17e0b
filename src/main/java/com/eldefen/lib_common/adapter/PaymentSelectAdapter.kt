/*
 * Lists payment methods of two concrete kinds behind IpaymentModel and lets one be selected.
 * convert checks the runtime type: PaymentIfModel rows show a PayPal, check or add entry with a
 * bundled icon, while HeliPaymentIfModel rows show a bank name with a masked account number and a
 * remote icon. selectItem reaches isSelected only through those two types, so items of any other
 * kind are neither drawn nor selected.
 */
package com.eldefen.lib_common.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.R
import com.eldefen.lib_common.imageload.ImageLoader2
import com.eldefen.lib_common.model.interfaces.IpaymentModel
import com.eldefen.lib_common.network.model.user.HeliPaymentIfModel
import com.eldefen.lib_common.network.model.user.PaymentIfModel
import com.eldefen.lib_common.util.AppVersion
import com.eldefen.lib_common.widget.GcbImageView

class PaymentSelectAdapter(list: List<IpaymentModel>) :
    BaseQuickAdapter<IpaymentModel, BaseViewHolder>(R.layout.item_bs_select_bank, list) {

    override fun convert(helper: BaseViewHolder, item: IpaymentModel) {

        if (item is PaymentIfModel) {
            // paymentType -1 marks the add-new row, which gets the add label and icon and never
            // shows the check mark, even if its flag is set.
            if (item.paymentType == -1) {
                helper.setText(R.id.tv_bank, mContext.resources.getString(R.string.withdraw_payment_method_add));
                ImageLoader2.loadResourceImage(R.mipmap.ic_heli_add, helper.getView(R.id.iv_bank));
                helper.getView<ImageView>(R.id.iv_select).visibility = View.GONE;
            } else {
                // 1 is PayPal; every other type except -1 is treated as a check and labelled with
                // the masked first name joined to the last name.
                if (item.paymentType == 1) { //paypal
                    helper.setText(
                        R.id.tv_bank,
                        mContext.resources.getString(R.string.payment_method_paypal) + " · " + AppVersion.maskText(item.paypal)
                    )
                    ImageLoader2.loadResourceImage(R.mipmap.ic_paymethed_paypal, helper.getView(R.id.iv_bank));
                } else {
                    helper.setText(
                        R.id.tv_bank,
                        mContext.resources.getString(R.string.payment_method_check) + " · " + AppVersion.maskText(item.firstname + item.lastname)
                    )
                    ImageLoader2.loadResourceImage(R.mipmap.ic_paymethed_check, helper.getView(R.id.iv_bank));
                }

                helper.getView<ImageView>(R.id.iv_select).visibility =
                    if (item.isSelected) View.VISIBLE else View.GONE;
            }
        }
        if (item is HeliPaymentIfModel) {
            helper.setText(
                R.id.tv_bank,
                item.name + " · " + AppVersion.maskText(item.bank_account_no)
            );
            ImageLoader2.displayFitCenter(item.icon, imageView = helper.getView<GcbImageView>(R.id.iv_bank))
            helper.getView<ImageView>(R.id.iv_select).visibility =
                if (item.isSelected) View.VISIBLE else View.GONE;
        }
    }

    /**
     * Clears the flag on both known item types before setting pos, so at most one row is selected;
     * other types are skipped in both passes.
     */
    fun selectItem(pos: Int) {
        for (item in data) {
            if (item is HeliPaymentIfModel) {
                item.isSelected = false;
            }
            if (item is PaymentIfModel) {
                item.isSelected = false;
            }
        }
        val model = data[pos];
        if (model is HeliPaymentIfModel) {
            model.isSelected = true;
        }
        if (model is PaymentIfModel) {
            model.isSelected = true;
        }
        notifyDataSetChanged();
    }


}
