/*
 * Shows the details of one order, identified by id. initData requests that order and copies its
 * date, store, amounts, status and note into labelled rows. The note row is hidden when the note
 * is empty, and the status text colour is chosen from the numeric status. id must be injected
 * before initData runs; otherwise the request sends "".
 */
package com.eldefen.module_discover.activity

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.eldefen.lib_common.base.GcbBaseActivity
import com.eldefen.lib_common.network.ApiFactory
import com.eldefen.lib_common.network.ApiSubscriber
import com.eldefen.lib_common.network.ResponseTransformer
import com.eldefen.lib_common.network.api.UserApi
import com.eldefen.lib_common.network.model.transfer.RestListOrderItemModel
import com.eldefen.module_discover.R
import kotlinx.android.synthetic.main.frament_rest_order_detail.*

@Route(path = "/discover/order_detail")
class RestOrderDetailActivity : GcbBaseActivity() {
    // JvmField exposes a plain public field that the injector assigns directly. It stays "" when
    // no "id" extra was passed.
    @JvmField
    @Autowired(name = "id")
    var id = ""

    override fun setLayoutId(): Int {
        return R.layout.frament_rest_order_detail
    }


    override fun initViews() {
        super.initViews()
        immersionBar?.fitsSystemWindows(true)?.statusBarColor(R.color.white)?.statusBarDarkFont(true)?.init()
    }


    override fun initData() {
        super.initData()
        ApiFactory.create(UserApi::class.java)
                .giftRestOrderDetailList(id)
                .compose(ResponseTransformer.handleResult())
                .compose(bindToLifecycle())
                .subscribe(object : ApiSubscriber<RestListOrderItemModel>(this) {
                    override fun onSuccess(t: RestListOrderItemModel) {
                        t.let {
                            gsitv_date.setSubText(it.date)
                            gsitv_store.setSubText(it.store_name)
                            // Amounts are shown as received with a "$" prefix and no number
                            // formatting.
                            gsitv_cash.setSubText("$" + it.amount)
                            gsitv_cash_rebate.setSubText("$" + it.rebate_amount)
                            gsitv_status.setSubText(it.status_name)
                            gsitv_type.setSubText(it.note)
                            // A null or empty note hides the row, so setSubText above only matters
                            // when the row is visible.
                            if (it.note.isNullOrEmpty()) {
                                gsitv_type.visibility = View.GONE
                            } else {
                                gsitv_type.visibility = View.VISIBLE
                            }
                            // toInt throws NumberFormatException for a non-numeric status. 0 and 2
                            // get their own colours, and every other value gets Gray64D48B.
                            if (it.status.toInt() == 0) {
                                gsitv_status.setSubTextcolor(getResources().getColor(R.color.redFFBE6D))
                            } else if (it.status.toInt() == 2) {
                                gsitv_status.setSubTextcolor(getResources().getColor(R.color.redFF8181))
                            } else {
                                gsitv_status.setSubTextcolor(getResources().getColor(R.color.Gray64D48B))
                            }
                        }

                    }
                })
    }

}
