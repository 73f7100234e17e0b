/*
 * Shows the lost-order claims for one status as a list. The status comes from the fragment's
 * "type" argument, and initData loads the matching claims once. Tapping a row opens that claim's
 * detail by its id.
 */
package com.eldefen.module_me.fragment

import android.support.v7.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.eldefen.lib_common.base.GcbBaseFragment
import com.eldefen.lib_common.network.ApiFactory
import com.eldefen.lib_common.network.ApiSubscriber
import com.eldefen.lib_common.network.ResponseTransformer
import com.eldefen.lib_common.network.api.UserApi
import com.eldefen.lib_common.network.model.user.OrderItemModel
import com.eldefen.lib_common.RouterNavigator
import com.eldefen.module_me.R
import com.eldefen.module_me.adapter.MyOrderAdapter
import kotlinx.android.synthetic.main.fragment_find_order.*

/** One page of FindOrderActivity: the lost-order claims of one status (type 1..5, 0 = all). */
@Route(path = "/me/findorder/fragment")
class FindOrderFragment : GcbBaseFragment() {

    // Built with the fragment itself, not in initView, so it exists before the view does.
    private val orderAdapter = MyOrderAdapter(emptyList(), 1)

    override fun setLayoutId(): Int = R.layout.fragment_find_order

    override fun initView() {
        rycv_order.layoutManager = LinearLayoutManager(mActivity)
        rycv_order.adapter = orderAdapter
        // The item at the tapped position supplies the id; positions follow the list last set by
        // setNewData.
        orderAdapter.setOnItemClickListener { _, _, position -> RouterNavigator.openFindOrderDetail(mActivity, orderAdapter.data[position].id) }
    }

    override fun initEvent() {
    }

    override fun initData() {
        // With no arguments, or no "type" key (Bundle.getInt defaults to 0), the request asks for
        // type 0.
        ApiFactory.create(UserApi::class.java).lostOrder(arguments?.getInt("type") ?: 0)
                .compose(ResponseTransformer.handleResult())
                .compose(bindToLifecycle())
                .subscribe(object : ApiSubscriber<List<OrderItemModel>>(mActivity) {
                    override fun onSuccess(t: List<OrderItemModel>) {
                        orderAdapter.setNewData(t)
                    }
                })
    }
}
