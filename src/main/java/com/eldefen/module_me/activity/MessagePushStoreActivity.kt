/*
 * Shows a paged list of pushed notices as store rows, and opens a store's detail page when a row
 * is tapped. initViews builds the RecyclerView and its StoreAdapter. initData, pull to refresh and
 * load-more from initEvent all call getMessageList, whose success callback replaces or appends
 * rows depending on page. The info field matches the adapter rows one to one, and the click
 * handler relies on that to read a notice id for a position.
 */
package com.eldefen.module_me.activity

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.eldefen.lib_common.RouterNavigator
import com.eldefen.lib_common.adapter.StoreAdapter
import com.eldefen.lib_common.base.GcbBaseActivity
import com.eldefen.lib_common.event.NoticeLoadedEvent
import com.eldefen.lib_common.network.ApiFactory
import com.eldefen.lib_common.network.ApiSubscriber
import com.eldefen.lib_common.network.ResponseTransformer
import com.eldefen.lib_common.network.api.UserApi
import com.eldefen.lib_common.network.model.store.StoreItemModel
import com.eldefen.lib_common.network.model.user.NoticeIfModel
import com.eldefen.lib_common.network.model.user.NoticeItemModel
import com.eldefen.lib_common.widget.GcbHeadView
import com.eldefen.lib_common.widget.GcbSwipeRefreshLayout
import com.eldefen.lib_common.widget.MultipleStatusView
import com.eldefen.module_me.R
import org.greenrobot.eventbus.EventBus
import kotlin.jvm.JvmField

/**
 * 消息列表 - 推送店铺
 */
@Route(path = "/me/message/push/store")
class MessagePushStoreActivity : GcbBaseActivity() {

    /**
     * Assigned only in initViews; getMessageList's callbacks and initEvent both read it, so
     * initViews has to run before either of them.
     */
    private lateinit var storeListAdapter: StoreAdapter
    /**
     * Holds the notices whose store is non-null, in the same order as the adapter rows; it is
     * reset on page 0 and extended on later pages.
     */
    private var info: List<NoticeItemModel>? = listOf()

    // 消息名
    @Autowired(name = "title")
    @JvmField
    var title: String = ""

    override fun initData() {
        // The loading state stays until getMessageList's callback replaces it with content, empty
        // or error.
        findViewById<MultipleStatusView>(R.id.msv).showLoading()
        // Starting from page 0 makes onSuccess replace the adapter data instead of appending to
        // it.
        page = 0
        getMessageList()

        //设置标题
        findViewById<GcbHeadView>(R.id.gcbHeadView).setCenterText(title)
    }

    private fun getMessageList() {
        ApiFactory.create(UserApi::class.java)
                .notice(page, pageSize, 4)
                .compose(ResponseTransformer.handleResult())
                .compose(bindToLifecycle())
                .subscribe(object : ApiSubscriber<NoticeIfModel>(this) {

                    // Clears both the status overlay and the pull-to-refresh spinner first, so a
                    // first load and a refresh end in the same state.
                    override fun onSuccess(t: NoticeIfModel) {
                        findViewById<MultipleStatusView>(R.id.msv).showContent()
                        findViewById<GcbSwipeRefreshLayout>(R.id.content_view).isRefreshing = false

                        t.info?.let {
                            // 加载更多时累加，与列表位置保持对应
                            info = if (page == 0) it.filter { it.store != null } else info.orEmpty() + it.filter { it.store != null }
                            // 拆解出商店List
                            var stores: MutableList<StoreItemModel> = mutableListOf()
                            // Notices without a store add no row, and are left out of info too,
                            // so adapter positions line up with info.
                            it.forEach {
                                it.store?.apply {
                                    stores.add(this)
                                }
                            }
                            // Page 0 covers both the first load and a pull to refresh, so old rows
                            // are dropped; any other page appends.
                            if (page == 0) {
                                storeListAdapter.setNewData(stores)
                            } else {
                                storeListAdapter.addData(stores)
                            }

                            // Pages count from zero. With page_count 3, page 1 gives 2 < 3 and
                            // keeps load-more open, while page 2 gives 3 < 3, which is false, so
                            // load-more ends.
                            if (page + 1 < t.page_count) {
                                storeListAdapter.loadMoreComplete()
                            } else {
                                storeListAdapter.loadMoreEnd(true)
                            }
                        }

                        // Runs even when info is null, so a first response without notices still
                        // shows the empty state.
                        if (storeListAdapter.data == null
                                || storeListAdapter.data.isEmpty()) {
                            findViewById<MultipleStatusView>(R.id.msv).showEmpty()
                        }

                        // Posted after every successful load, whether or not any rows were added.
                        EventBus.getDefault().post(NoticeLoadedEvent())
                    }

                    // Also stops the refresh spinner, so a failed pull to refresh does not leave
                    // it spinning.
                    override fun onFailure(code: Int, msg: String) {
                        findViewById<MultipleStatusView>(R.id.msv).showError()
                        findViewById<GcbSwipeRefreshLayout>(R.id.content_view).isRefreshing = false
                    }

                })
    }

    override fun initEvent() {
        findViewById<GcbSwipeRefreshLayout>(R.id.content_view).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                page = 0
                getMessageList()
            }

        })

        // The same position indexes both info and the adapter data; they stay aligned only because
        // both skip notices without a store.
        storeListAdapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { _, _, position ->
            // 上报
            noticeStatistics("store_detail", info?.get(position)!!.id.toString())
            RouterNavigator.openStoreDetailNew(this,
                    storeListAdapter.data[position].flag,
                    info?.get(position)!!.id.toString())
        })
        // The RecyclerView passed at the end is the list this load-more listener is attached to.
        storeListAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // Advance the page before the request, since getMessageList reads page when it
            // builds the call.
            page++
            getMessageList()
        }, findViewById<RecyclerView>(R.id.rycv_push_deals))
    }

    override fun initViews() {
        immersionBar?.fitsSystemWindows(true)
                ?.statusBarColor(R.color.white)
                ?.statusBarDarkFont(true)
                ?.init()

        findViewById<RecyclerView>(R.id.rycv_push_deals).apply {
            layoutManager = LinearLayoutManager(this@MessagePushStoreActivity)
            storeListAdapter = StoreAdapter(this@MessagePushStoreActivity, listOf())
            adapter = storeListAdapter
        }
    }

    /**
     * Uses the push-deal layout; initViews and initEvent look up its RecyclerView through the
     * rycv_push_deals id.
     */
    override fun setLayoutId(): Int{
        return R.layout.activity_message_pushdeal
    }

    /**
     * Reports a click on a notice as fire-and-forget; the response carries nothing this screen
     * uses.
     */
    private fun noticeStatistics(stats_page: String, notice_id: String) {
        ApiFactory.create(UserApi::class.java)
                .noticeStatistics("app_notice", "click", stats_page, notice_id)
                .compose(ResponseTransformer.handleResult())
                .compose(bindToLifecycle())
                .subscribe(object : ApiSubscriber<Any>(this) {
                    // 仅上报，无需处理结果
                    override fun onSuccess(it: Any) {
                    }
                })
    }
}
