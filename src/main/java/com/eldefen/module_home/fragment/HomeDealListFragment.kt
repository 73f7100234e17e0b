/*
 * Shows a paged, vertical list of deals for one category, selected by the route arguments "id" and
 * "is_luxury". pageIndex is shared state: initData resets it to 0, and the load-more listener
 * advances it before each further request. getDealList chooses the endpoint from cateId. "-1"
 * loads all deals, "-2" loads a popularity list, and any other value loads that category's deals.
 * Every branch handles its response the same way: page 0 replaces the list, later pages append,
 * and page_count decides whether load-more stays open.
 */
package com.eldefen.module_home.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.RouterNavigator
import com.eldefen.lib_common.adapter.DealAdapter
import com.eldefen.lib_common.base.GcbBaseFragment
import com.eldefen.lib_common.network.ApiFactory
import com.eldefen.lib_common.network.ApiSubscriber
import com.eldefen.lib_common.network.ResponseTransformer
import com.eldefen.lib_common.network.api.DealApi
import com.eldefen.lib_common.network.model.deal.DealListIfModel
import com.eldefen.module_home.R

@Route(path = "/home/discount/cate/deal")
class HomeDealListFragment : GcbBaseFragment() {
    /**
     * The sentinel values "-1" and "-2" switch getDealList to other endpoints. Any other value is
     * sent as the category id.
     */
    @Autowired(name = "id")
    @JvmField
    var cateId: String = ""

    /**
     * Passed unchanged to the popularity and category endpoints. The all-deals request ignores it.
     */
    @Autowired(name = "is_luxury")
    @JvmField
    var is_luxury: String = ""

    private lateinit var dealListAdapter: DealAdapter

    override fun setLayoutId(): Int = R.layout.fragment_deal_list

    /**
     * Resetting to page 0 makes the next response replace the list instead of appending to it.
     */
    override fun initData() {
        pageIndex = 0
        getDealList()
    }

    override fun initEvent() {

        dealListAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // The position maps straight into the adapter data, since this list has no header
                // rows, and the item's id opens its detail page.
                RouterNavigator.openDiscountDetail(mActivity, dealListAdapter.data[position].id)
            }

        })

        // The listener is bound to rycv_deal, and BaseQuickAdapter calls it when scrolling reaches
        // the end of the loaded rows.
        dealListAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // The page is advanced before the request; a failed request rolls it back and lets
                // the next load-more ask for the same page again.
                pageIndex++
                getDealList()
            }
        }, requireView().findViewById<RecyclerView>(R.id.rycv_deal))

    }

    override fun initVars() {
        // Reads both values from the arguments again, replacing any injected value. A missing key
        // becomes an empty string, which then falls into the plain category branch.
        cateId = arguments?.getString("id") ?: ""
        is_luxury = arguments?.getString("is_luxury") ?: ""
    }

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.rycv_deal).apply {
            layoutManager = LinearLayoutManager(mActivity)
            // The adapter starts empty, and the first rows arrive from initData.
            dealListAdapter = DealAdapter(mActivity, listOf())
            adapter = dealListAdapter
        }
    }

    /**
     * Each call fetches the single page named by pageIndex. It never changes pageIndex on success,
     * but rolls it back by one on failure.
     */
    private fun getDealList() {
        //全部
        if ("-1" == cateId) {
            // This branch requests a fixed 50 items per page rather than the shared pageSize.
            ApiFactory.create(DealApi::class.java).getDealList(pageIndex, 50)
                    .compose(ResponseTransformer.handleResult())
                    .compose(bindToLifecycle())
                    .subscribe(object : ApiSubscriber<DealListIfModel>(mActivity) {

                        override fun onSuccess(t: DealListIfModel) {
                            val deal = t.deal
                            if (deal != null) {
                                if (pageIndex == 0) {
                                    dealListAdapter.setNewData(deal)
                                } else {
                                    dealListAdapter.addData(deal)
                                }

                                // page_count is a total, so page indices run from 0 to page_count
                                // - 1. With page_count 3, pages 0 and 1 leave load-more open; page
                                // 2 gives 3 < 3 as false and ends it. A page_count of 0 or 1 ends
                                // it after the first page.
                                if (pageIndex + 1 < t.page_count) {
                                    dealListAdapter.loadMoreComplete()
                                } else {
                                    dealListAdapter.loadMoreEnd(true)
                                }

                            } else { pageIndex--; dealListAdapter.loadMoreFail() }
                        }

                        // The base handling runs first, then the page is rolled back. A failure on
                        // page 0 leaves pageIndex at -1, so the next load-more asks for page 0
                        // again.
                        override fun onError(code: Int, msg: String) { super.onError(code, msg); pageIndex--; dealListAdapter.loadMoreFail() }
                    })
        } else if ("-2" == cateId) {
            // The popularity list also uses a fixed page size of 50 and is filtered by is_luxury.
            ApiFactory.create(DealApi::class.java).getDealPopularityList(is_luxury, pageIndex, 50)
                    .compose(ResponseTransformer.handleResult())
                    .compose(bindToLifecycle())
                    .subscribe(object : ApiSubscriber<DealListIfModel>(mActivity) {

                        override fun onSuccess(t: DealListIfModel) {
                            val deal = t.deal
                            if (deal != null) {
                                if (pageIndex == 0) {
                                    dealListAdapter.setNewData(deal)
                                } else {
                                    dealListAdapter.addData(deal)
                                }

                                if (pageIndex + 1 < t.page_count) {
                                    dealListAdapter.loadMoreComplete()
                                } else {
                                    dealListAdapter.loadMoreEnd(true)
                                }

                            } else { pageIndex--; dealListAdapter.loadMoreFail() }
                        }

                        override fun onError(code: Int, msg: String) { super.onError(code, msg); pageIndex--; dealListAdapter.loadMoreFail() }
                    })
        } else {
            //普通分类
            ApiFactory.create(DealApi::class.java).getCateDealList(is_luxury, cateId, pageIndex, pageSize)
                    .compose(ResponseTransformer.handleResult())
                    .compose(bindToLifecycle())
                    .subscribe(object : ApiSubscriber<DealListIfModel>(mActivity) {

                        // This branch, unlike the two sentinel branches, requests pageSize items
                        // from the base fragment and filters by both is_luxury and cateId.
                        override fun onSuccess(t: DealListIfModel) {
                            val deal = t.deal
                            // When deal is null, nothing is added and the page counts as failed, as
                            // in onError.
                            if (deal != null) {
                                if (pageIndex == 0) {
                                    dealListAdapter.setNewData(deal)
                                } else {
                                    dealListAdapter.addData(deal)
                                }

                                // Each response that carries deals calls exactly one of
                                // loadMoreComplete or loadMoreEnd, so the adapter's load-more
                                // footer is never left waiting.
                                if (pageIndex + 1 < t.page_count) {
                                    dealListAdapter.loadMoreComplete()
                                } else {
                                    dealListAdapter.loadMoreEnd(true)
                                }

                            } else { pageIndex--; dealListAdapter.loadMoreFail() }
                        }

                        override fun onError(code: Int, msg: String) { super.onError(code, msg); pageIndex--; dealListAdapter.loadMoreFail() }
                    })
        }
    }
}
