/*
 * Shows a vertical list of order items fetched in a single request, with no paging, and opens an
 * item's detail when it is tapped. initViews creates the adapter with an empty list, initData
 * fills it once the response arrives, and initEvent attaches the click handler. The adapter is
 * lateinit, so initViews must run before the other two.
 */
package com.eldefen.module_discover.activity

import android.support.v7.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.eldefen.lib_common.RouterNavigator
import com.eldefen.lib_common.base.GcbBaseActivity
import com.eldefen.lib_common.network.ApiFactory
import com.eldefen.lib_common.network.ApiSubscriber
import com.eldefen.lib_common.network.ResponseTransformer
import com.eldefen.lib_common.network.api.UserApi
import com.eldefen.lib_common.network.model.transfer.RestListOrderItemModel
import com.eldefen.module_discover.R
import com.eldefen.module_discover.adapter.RestOrderAdapter
import kotlinx.android.synthetic.main.activity_rest_order_list.*

@Route(path = "/discover/restlist/order")
class RestOrderActivity : GcbBaseActivity() {
    private lateinit var restOrderAdapter: RestOrderAdapter

    override fun setLayoutId(): Int {
        return R.layout.activity_rest_order_list
    }


    override fun initViews() {
        immersionBar?.fitsSystemWindows(true)?.statusBarColor(R.color.white)?.statusBarDarkFont(true)?.init()
        rycv_recommend_stores.layoutManager = LinearLayoutManager(this)
        restOrderAdapter = RestOrderAdapter(this, emptyList())
        rycv_recommend_stores.adapter = restOrderAdapter

    }


    override fun initData() {
        super.initData()
        ApiFactory.create(UserApi::class.java)
                .giftRestOrderList()
                .compose(ResponseTransformer.handleResult())
                .compose(bindToLifecycle())
                .subscribe(object : ApiSubscriber<List<RestListOrderItemModel>>(this) {
                    override fun onSuccess(t: List<RestListOrderItemModel>) {
                        // Replaces the whole list with the response each time it succeeds.
                        restOrderAdapter.setNewData(t)
                    }

                    // Only delegates to the base subscriber, so the list keeps whatever it showed
                    // before.
                    override fun onFailure(code: Int, msg: String) {
                        super.onFailure(code, msg)
                    }
                })
    }


    override fun initEvent() {

        // Reads the id from the adapter's current data at the tapped position.
        restOrderAdapter.setOnItemClickListener { _, _, position ->
            RouterNavigator.openDiscoverOrderDetail(this, restOrderAdapter.data[position].id)
        }

    }


}
