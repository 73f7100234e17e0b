/*
 * Shows a paged list of popular deals with pull-to-refresh and load-more. initData and refresh
 * reset page to 0, load-more increments it, and each path calls requestDeals. requestDeals either
 * replaces or appends adapter data depending on page. The shared page counter is rolled back when
 * a later page fails, so a retry asks for the same page again.
 */
package com.eldefen.module_home.activity

import android.support.v7.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.eldefen.lib_common.RouterNavigator
import com.eldefen.lib_common.adapter.DealAdapter
import com.eldefen.lib_common.base.GcbBaseActivity
import com.eldefen.lib_common.network.ApiFactory
import com.eldefen.lib_common.network.ApiSubscriber
import com.eldefen.lib_common.network.ResponseTransformer
import com.eldefen.lib_common.network.api.DealApi
import com.eldefen.lib_common.network.model.deal.DealListIfModel
import com.eldefen.module_home.R
import kotlinx.android.synthetic.main.avtivity_hot_deal.*

/**
 * 热门deal
 */
@Route(path = "/home/discount/hotDeal")
class HotDealActivity : GcbBaseActivity() {

    private lateinit var dealListAdapter: DealAdapter

    override fun initViews() {
        immersionBar?.fitsSystemWindows(true)?.statusBarColor(R.color.white)?.statusBarDarkFont(true)?.init()

        rycv_hot_deals.layoutManager = LinearLayoutManager(this)
        // The adapter starts empty; initEvent registers its listeners on this instance, so it must
        // be created here first.
        dealListAdapter =
            DealAdapter(this, emptyList())
        rycv_hot_deals.adapter = dealListAdapter
    }

    override fun initEvent() {
        content_view.setOnRefreshListener {
            // Resetting to 0 makes onNext replace the list rather than append to it.
            page = 0
            requestDeals()
        }

        dealListAdapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            RouterNavigator.openDiscountDetail(this@HotDealActivity, dealListAdapter.data[position].id)
        })

        dealListAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // page is advanced before the request; onError rolls it back.
            page++
            requestDeals()
        }, rycv_hot_deals)
    }

    override fun initData() {
        msv.showLoading()
        page = 0
        requestDeals()
    }

    override fun setLayoutId() = R.layout.avtivity_hot_deal

    private fun requestDeals() {
        val api = ApiFactory.create(DealApi::class.java)
        api.getDealPopularityList("0", page, size)
            .compose(ResponseTransformer.handleResult())
            .compose(bindToLifecycle())
            .subscribe(object : ApiSubscriber<DealListIfModel>(this) {
                override fun onNext(t: DealListIfModel) {
                    msv.showContent()
                    content_view.isRefreshing = false
                    // When deal is null, neither the adapter data nor the load-more state changes.
                    t.deal?.let {
                        if (page == 0) {
                            dealListAdapter.setNewData(it)
                        }else {
                            dealListAdapter.addData(it)
                        }
                        // page is zero-based against the total page_count. With page_count 3, page
                        // 1 gives 2 < 3 and allows more loading, while page 2 gives 3 and ends
                        // load-more.
                        if (page + 1 < t.page_count) {
                            dealListAdapter.loadMoreComplete()
                        } else {
                            dealListAdapter.loadMoreEnd(true)
                        }
                    }

                    // This is checked after merging, so the empty view appears only when the
                    // adapter holds no rows, including a first page with null deal.
                    if (dealListAdapter.data.isNullOrEmpty()) {
                        msv.showEmpty()
                    }
                }

                override fun onError(code: Int, msg: String) {
                    // A failed later page keeps the loaded rows and lets load-more ask it again.
                    if (page > 0) {
                        page--
                        dealListAdapter.loadMoreFail()
                    } else {
                        // A failed first page or refresh shows the error view instead of rolling
                        // the page back.
                        msv.showError()
                    }
                    // Cleared in both branches so that a failed pull-to-refresh stops its spinner.
                    content_view.isRefreshing = false
                }

            })
    }
}
