/*
 * Shows the user's store browsing history in a vertical list. initView attaches an empty adapter,
 * and initData fetches the history once and swaps it in with setNewData. Taps and other events are
 * not handled.
 */
package com.eldefen.module_me.fragment

import android.support.v7.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.eldefen.lib_common.base.GcbBaseFragment
import com.eldefen.lib_common.network.ApiFactory
import com.eldefen.lib_common.network.ApiSubscriber
import com.eldefen.lib_common.network.ResponseTransformer
import com.eldefen.lib_common.network.api.UserApi
import com.eldefen.lib_common.network.model.user.BrowsingHistoryItemModel
import com.eldefen.module_me.R
import com.eldefen.module_me.adapter.StoreHistoryAdapter
import kotlinx.android.synthetic.main.fragment_click_history_stores.*

/** ClickHistoryActivity's "stores" tab: the stores the user visited, newest first. */
@Route(path = "/me/record/stores")
class ClickHistoryStoresFragment : GcbBaseFragment() {

    // Set in initView, which must run before initData's success callback touches it.
    private lateinit var storeAdapter: StoreHistoryAdapter

    override fun setLayoutId(): Int = R.layout.fragment_click_history_stores

    override fun initView() {
        // Starts empty so the list can render before the request returns.
        storeAdapter = StoreHistoryAdapter(emptyList(), mActivity)
        rycv_stores.layoutManager = LinearLayoutManager(mActivity)
        rycv_stores.adapter = storeAdapter
    }

    // No listeners, so rows do nothing when tapped.
    override fun initEvent() {
    }

    override fun initData() {
        ApiFactory.create(UserApi::class.java).storeHistory()
                .compose(ResponseTransformer.handleResult())
                .compose(bindToLifecycle())
                .subscribe(object : ApiSubscriber<List<BrowsingHistoryItemModel>>(mActivity) {
                    override fun onSuccess(t: List<BrowsingHistoryItemModel>) {
                        // setNewData replaces the whole list; an empty reply leaves the list
                        // empty.
                        storeAdapter.setNewData(t)
                    }
                })
    }
}
