/*
 * Shows a home tab whose content follows the login state: a logged-in user gets a paged list of
 * newest deals above a horizontal strip of favourite stores, while a logged-out user gets a single
 * list of new stores. getData picks the branch on every call, swaps the header views and the main
 * list's adapter, then starts the matching request. A deal response either falls back to the store
 * view when its first page is empty or chains into the favourite-store request, which is what
 * finally shows the content and ends the refresh spinner. The shared pageIndex drives deal paging,
 * and refresh, retry, login changes and collection changes all reset it to 0 before reloading.
 */
package com.eldefen.module_home.fragment

import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.eldefen.lib_common.RouterNavigator
import com.eldefen.lib_common.adapter.StoreAdapter
import com.eldefen.lib_common.base.GcbBaseFragment
import com.eldefen.lib_common.event.CollectionChangedEvent
import com.eldefen.lib_common.event.LoginChangeEvent
import com.eldefen.lib_common.network.ApiFactory
import com.eldefen.lib_common.network.ApiSubscriber
import com.eldefen.lib_common.network.UserSession
import com.eldefen.lib_common.network.ResponseTransformer
import com.eldefen.lib_common.network.api.DealApi
import com.eldefen.lib_common.network.api.StoreApi
import com.eldefen.lib_common.network.api.UserApi
import com.eldefen.lib_common.network.model.deal.DealListIfModel
import com.eldefen.lib_common.network.model.store.StoreItemModel
import com.eldefen.lib_common.network.model.user.CollectionIfModel
import com.eldefen.module_home.R
import com.eldefen.module_home.adapter.HomeDealAttentionAdapter
import com.eldefen.module_home.adapter.HomeStoreAttentionAdapter

import kotlinx.android.synthetic.main.fragment_home_attention.*
import org.greenrobot.eventbus.Subscribe

@Route(path = "/home/attention")
class HomeAttentionFragment : GcbBaseFragment() {
    /**
     * These are lateinit and are only created in initView, so reading them before that throws.
     */
    lateinit var storeListAdapter: StoreAdapter
    lateinit var dealAttentionAdapter: HomeDealAttentionAdapter
    lateinit var storeAttentionAdapter: HomeStoreAttentionAdapter

    /**
     * The reset to page 0 makes the reload replace the deal rows rather than append to them.
     */
    @Subscribe
    public fun onCollectChange(collectRefreshEvent: CollectionChangedEvent) {
        pageIndex = 0
        getData()
    }

    @Subscribe
    public fun onLoginChange(loginChangeEvent: LoginChangeEvent) {
        pageIndex = 0
        getData()
    }

    override fun setLayoutId(): Int {
        return R.layout.fragment_home_attention
    }

    override fun initVars() {
        registerEventBus()
    }

    override fun initView() {
        storeListAdapter = StoreAdapter(
            mActivity,
            listOf()
        )
        dealAttentionAdapter = HomeDealAttentionAdapter(
            mActivity,
            listOf()
        )
        storeAttentionAdapter = HomeStoreAttentionAdapter(
            mActivity,
            listOf()
        )

        val rcvAttention = rycv_attention
        rcvAttention.layoutManager =
                LinearLayoutManager(mActivity)
        // This is only the starting choice; getData sets the adapter again on every load, so a
        // later login change still switches lists.
        rcvAttention.adapter =
                if (UserSession.isLogin())
                    dealAttentionAdapter
                else
                    storeListAdapter

        val rcvFavoriteStores = rycv_favorite_stores
        val myLinearLayoutManager = LinearLayoutManager(activity)
        // The favourite stores scroll sideways in one row, unlike the vertical main list.
        myLinearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rcvFavoriteStores.layoutManager = myLinearLayoutManager
        rcvFavoriteStores.adapter = storeAttentionAdapter

    }

    override fun initData() {
        msv.showLoading()
        pageIndex = 0
        getData()
    }

    /**
     * 是否登录 更新当前tab
     */
    private fun getData() {
        if (UserSession.isLogin()) {
            showNewDeals()
        } else {
            showNewStores()
        }
    }

    private fun showNewDeals() {
        cl_subscription_store_head.visibility = View.VISIBLE
        cl_no_subscription_store_head.visibility = View.GONE
        rycv_attention.adapter = dealAttentionAdapter
        getNewestDeals()
    }

    private fun showNewStores() {
        cl_subscription_store_head.visibility = View.GONE
        cl_no_subscription_store_head.visibility = View.VISIBLE
        rycv_attention.adapter = storeListAdapter
        getNewStores()
    }

    private fun getNewestDeals() {
        ApiFactory.create(DealApi::class.java)
            .getNewestDealList(
                pageIndex,
                pageSize
            )
            .compose(ResponseTransformer.handleResult())
            .compose(bindToLifecycle())
            .subscribe(
                object : ApiSubscriber<DealListIfModel>(
                    mActivity
                ) {
                    override fun onSuccess(t: DealListIfModel) {
                        t.deal?.let {
                            // Page 0 replaces the rows and any later page appends to them.
                            if (pageIndex == 0) {
                                dealAttentionAdapter.setNewData(it)
                            } else {
                                dealAttentionAdapter.addData(it)
                            }

                            // pageIndex is zero-based and page_count is a total, so with
                            // page_count 3, pageIndex 1 gives 2 < 3 and more can load, while
                            // pageIndex 2 gives 3 < 3, which is false and ends paging.
                            if (pageIndex + 1 < t.page_count) {
                                dealAttentionAdapter.loadMoreComplete()
                            } else {
                                dealAttentionAdapter.loadMoreEnd(true)
                            }
                        }

                        // An empty or null first page switches to the new-stores view. Every other
                        // result, later pages included, reloads the favourite stores, and that
                        // request is the step that calls showContent and stops the spinner.
                        if (pageIndex == 0 && t.deal.isNullOrEmpty()) {
                            showNewStores()
                        } else {
                            getFavoriteStores()
                        }

                    }

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        // A failed later page keeps the loaded rows and lets load-more ask it again.
                        if (pageIndex > 0) {
                            // This undoes the increment made by the load-more listener, so the
                            // next load-more asks for the same page again.
                            pageIndex--
                            dealAttentionAdapter.loadMoreFail()
                        } else {
                            msv.showError()
                        }
                        content_view.isRefreshing = false
                    }
                })
    }

    private fun getNewStores() {
        // It always fetches the first 10 stores and has no paging, so each success replaces the
        // whole list.
        ApiFactory.create(StoreApi::class.java)
            .getNewStoreList(
                0,
                10
            )
            .compose(ResponseTransformer.handleResult())
            .compose(bindToLifecycle())
            .subscribe(
                object : ApiSubscriber<List<StoreItemModel>>(
                    mActivity
                ) {
                    override fun onSuccess(t: List<StoreItemModel>) {
                        content_view.isRefreshing = false
                        msv.showContent()
                        storeListAdapter.setNewData(t)
                    }

                    override fun onError(code: Int, msg: String) {
                        msv.showError()
                        content_view.isRefreshing = false
                    }
                })
    }

    private fun getFavoriteStores() {
        // It fetches the first 20 collected items of type "store". Because its callbacks hide the
        // loading state, a deal load is not shown as finished until this request returns.
        ApiFactory.create(UserApi::class.java)
            .collection(
                "store", 0, 20
            )
            .compose(ResponseTransformer.handleResult())
            .compose(bindToLifecycle())
            .subscribe(
                object : ApiSubscriber<CollectionIfModel>(
                    mActivity
                ) {
                    override fun onSuccess(t: CollectionIfModel) {
                        content_view.isRefreshing = false
                        msv.showContent()
                        storeAttentionAdapter.setNewData(t.data)
                    }

                    override fun onError(code: Int, msg: String) {
                        msv.showError()
                        content_view.isRefreshing = false
                    }
                }
            )
    }

    override fun onDestroyView() {
        // Letting go of the adapter recycles its rows, which stops their countdowns.
        rycv_attention.adapter = null
        super.onDestroyView()
    }

    override fun initEvent() {

        // The offset is 0 when the app bar is fully expanded and negative while it collapses.
        // Pull-to-refresh is therefore only enabled at the top, so it cannot take over the
        // collapse gesture.
        appBar.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            content_view.isEnabled = verticalOffset >= 0
        }

        content_view.setOnRefreshListener {
            pageIndex = 0
            getData()
        }

        storeListAdapter.setOnItemClickListener { adapter, view, position ->
            RouterNavigator.openStoreDetailNew(mActivity, storeListAdapter.data[position].flag)
        }

        dealAttentionAdapter.setOnItemClickListener { adapter, view, position ->
            RouterNavigator.openDiscountDetail(
                mActivity,
                dealAttentionAdapter.data[position].id
            )
        }

        storeAttentionAdapter.setOnItemClickListener { adapter, view, position ->
            RouterNavigator.openStoreDetailNew(activity, storeAttentionAdapter.data[position].flag)
        }

        // Only the deal adapter pages. The index is advanced before the request, and
        // getNewestDeals reads it to pick the page.
        dealAttentionAdapter.setOnLoadMoreListener({
            pageIndex++
            getNewestDeals()
        }, rycv_attention)

        // The "more" link leads to the full collection screen, since the strip shows at most 20
        // stores.
        tv_favorite_stores_more.setOnClickListener {
            RouterNavigator.openCollect(mActivity)
        }

        // A retry reruns initData, which shows the loading state again and restarts from page 0 in
        // whichever branch the current login state selects.
        msv.setOnRetryClickListener {
            initData()
        }
    }
}
