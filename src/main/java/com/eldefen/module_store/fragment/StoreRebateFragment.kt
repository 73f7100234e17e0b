/*
 * Lists stores with rebates in a recycler view and opens a store's detail when an item is tapped.
 * initView creates the adapter, initData requests the list and initEvent attaches the click
 * listener, so the adapter must exist before the other two run. Each response either replaces or
 * appends the list depending on pageIndex. It then tells the adapter whether more pages remain.
 */
package com.eldefen.module_store.fragment

import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.RouterNavigator
import com.eldefen.lib_common.adapter.StoreAdapter
import com.eldefen.lib_common.base.GcbBaseFragment
import com.eldefen.lib_common.network.ApiFactory
import com.eldefen.lib_common.network.ApiSubscriber
import com.eldefen.lib_common.network.ResponseTransformer
import com.eldefen.lib_common.network.api.StoreApi
import com.eldefen.lib_common.network.model.store.StoreListIfModel
import com.eldefen.module_store.R
import kotlinx.android.synthetic.main.activity_store_coupon_new.*

/**
 * A simple [Fragment] subclass.
 */
@Route(path = "/stores/rebate")
class StoreRebateFragment : GcbBaseFragment() {
    override fun setLayoutId(): Int {
        return R.layout.activity_store_coupon_new
    }

    // Assigned in initView; reading it before then throws UninitializedPropertyAccessException.
    lateinit var storeListAdapter: StoreAdapter

    private fun getRecommendStores() {
        // The request always passes the fixed arguments 0 and 10, whatever pageIndex holds.
        ApiFactory.create(StoreApi::class.java)
                .getStoreRebateList(0, 10)
                .compose(ResponseTransformer.handleResult())
                .compose(this.bindToLifecycle())
                .subscribe(object : ApiSubscriber<StoreListIfModel>(null) {
                    override fun onSuccess(data: StoreListIfModel) {
                        // A null store list skips both the data update and the load-more state
                        // change.
                        data.store?.run {
                            // pageIndex 0 replaces the adapter's data; any other value appends to
                            // it.
                            if (pageIndex == 0) {
                                storeListAdapter.setNewData(data.store)
                            } else {
                                storeListAdapter.addData(this)
                            }

                            // Example: with page_count 3, a pageIndex of 0 or 2 marks loading
                            // complete, while a pageIndex of 3 ends loading through
                            // loadMoreEnd(true).
                            if (pageIndex < data.page_count) {
                                storeListAdapter.loadMoreComplete()
                            } else {
                                storeListAdapter.loadMoreEnd(true)
                            }
                        }
                    }
                })
    }

    override fun initData() {
        super.initData()
        getRecommendStores()
    }

    override fun initEvent() {
        storeListAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // Uses the flag of the store at the tapped position in the adapter's current data.
                RouterNavigator.openStoreDetailNew(
                        mActivity,
                        storeListAdapter.data[position].flag
                )
            }
        })
    }

    override fun initView() {
        rycv_store_deal.layoutManager = LinearLayoutManager(mActivity)
        storeListAdapter = StoreAdapter(mActivity, emptyList(), false)
        rycv_store_deal.adapter = storeListAdapter

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
