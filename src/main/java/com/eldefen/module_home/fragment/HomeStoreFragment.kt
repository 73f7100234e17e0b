/*
 * Lists new stores as cards in a vertical list. initView builds the adapter and attaches it, and
 * initData fetches one batch and replaces the adapter's contents with it. A tapped card opens that
 * store's detail screen.
 */
package com.eldefen.module_home.fragment

import android.support.v7.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.eldefen.lib_common.RouterNavigator
import com.eldefen.lib_common.base.GcbBaseFragment
import com.eldefen.lib_common.network.ApiFactory
import com.eldefen.lib_common.network.ApiSubscriber
import com.eldefen.lib_common.network.ResponseTransformer
import com.eldefen.lib_common.network.api.StoreApi
import com.eldefen.lib_common.network.model.store.StoreItemModel
import com.eldefen.module_home.R
import com.eldefen.module_home.adapter.StoreCardAdapter
import kotlinx.android.synthetic.main.fragment_deal_list.*

/** The new stores as cards; a card opens the store. */
@Route(path = "/home/store")
class HomeStoreFragment : GcbBaseFragment() {
    // lateinit: initView must run before initData's callback or any tap, since both read it.
    private lateinit var storeAdapter: StoreCardAdapter

    override fun setLayoutId() = R.layout.fragment_deal_list

    override fun initView() {
        storeAdapter = StoreCardAdapter(mActivity, mutableListOf())
        rycv_deal.layoutManager = LinearLayoutManager(mActivity)
        rycv_deal.adapter = storeAdapter
        // The tap passes the tapped item's flag, not its position, to the store screen.
        storeAdapter.setOnItemClickListener { _, _, position ->
            RouterNavigator.openStoreDetailNew(mActivity, storeAdapter.data[position].flag)
        }
    }

    override fun initData() {
        // Called only with 0 and pageSize; nothing here asks for a later page.
        ApiFactory.create(StoreApi::class.java).getNewStoreList(0, pageSize)
            .compose(ResponseTransformer.handleResult())
            .compose(bindToLifecycle())
            .subscribe(object : ApiSubscriber<List<StoreItemModel>>(mActivity) {
                override fun onSuccess(t: List<StoreItemModel>) {
                    storeAdapter.setNewData(t)
                }
            })
    }
}
