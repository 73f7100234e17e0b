/*
 * Lists a store's coupons, writing the title, rebate and coupon code into item_store_coupon_new.
 * When an end time is present, it adds an expiry line made from the deal_expires string resource
 * and that time.
 */
package com.eldefen.module_store.adapter

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.network.model.store.StoreCouponItemModel
import com.eldefen.module_store.R

class StoreCouponListAdapter(activity: Activity?, list: List<StoreCouponItemModel>): BaseQuickAdapter<StoreCouponItemModel, BaseViewHolder>(R.layout.item_store_coupon_new, list) {
    private val activity: Activity?=activity


    override fun convert(helper: BaseViewHolder, item: StoreCouponItemModel) {
        helper
                .setText(R.id.tv_store_name, item.title)
                .setText(R.id.tv_store_cash_back, item._rebate)
                .setText(R.id.tv_store_code, item.coupon_code)

        if (item._end_time != null && item._end_time != "") {
            // The label and time are joined by a space and a full-width colon (U+FF1A), giving
            // label, " ：", then the end time.
            helper.setText(R.id.tv_store_favourites, activity?.resources?.getString(R.string.deal_expires) + " \uff1a" + item._end_time)
        }

        // A null or empty coupon_code makes the code view invisible. setVisible(false) keeps the
        // view's space in the layout, unlike setGone.
        if (item.coupon_code!= null && item.coupon_code != "") {

            helper.setVisible(R.id.tv_store_code, true)
        }  else {
            helper.setVisible(R.id.tv_store_code, false)
        }
    }

}
