/*
 * Shows a paged list of pushed deal notices from the user API, with a loading/empty/error state
 * view, pull-to-refresh and load-more. initViews sets up the list and adapter, initData shows
 * loading and requests page 0, and initEvent wires refresh, load-more and item clicks.
 * getMessageList replaces the adapter data on page 0 and appends it on later pages, while keeping
 * info in step with adapter positions. Clicking an item sends a click statistic and opens the
 * deal's detail screen.
 */
package com.eldefen.module_me.activity

import android.support.v7.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.eldefen.lib_common.RouterNavigator
import com.eldefen.lib_common.adapter.DealAdapter
import com.eldefen.lib_common.base.GcbBaseActivity
import com.eldefen.lib_common.event.NoticeLoadedEvent
import com.eldefen.lib_common.network.ApiFactory
import com.eldefen.lib_common.network.ApiSubscriber
import com.eldefen.lib_common.network.ResponseTransformer
import com.eldefen.lib_common.network.api.UserApi
import com.eldefen.lib_common.network.model.deal.DealItemModel
import com.eldefen.lib_common.network.model.user.NoticeIfModel
import com.eldefen.lib_common.network.model.user.NoticeItemModel
import com.eldefen.module_me.R
import kotlinx.android.synthetic.main.activity_message_pushdeal.*
import org.greenrobot.eventbus.EventBus

@Route(path = "/me/message/push/deal")
class MessagePushDealActivity : GcbBaseActivity() {
    override fun setLayoutId() = R.layout.activity_message_pushdeal
    /**
     * Filled by ARouter from the route's "title" parameter and shown as the header text in
     * initData.
     */
    @Autowired(name = "title") @JvmField var title = ""

    override fun initViews() {
        immersionBar
                ?.fitsSystemWindows(true)
                ?.statusBarColor(R.color.white)
                ?.statusBarDarkFont(true)
                ?.init()

        rycv_push_deals.layoutManager = LinearLayoutManager(this)

        // Sets the lateinit adapter, which initEvent and getMessageList read; reading it before
        // this assignment would throw.
        dealListAdapter = DealAdapter(this, listOf())
        rycv_push_deals.adapter = dealListAdapter
    }

    override fun initData() {
        msv.showLoading()
        // Page 0 makes the response replace any existing list data instead of appending to it.
        page = 0
        getMessageList()

        gcbHeadView.setCenterText(title)
    }

    override fun initEvent() {
        content_view.setOnRefreshListener {
            // Resetting to page 0 makes the reload replace the list; without it a refresh would
            // append the current page again.
            page = 0
            getMessageList()
        }

        dealListAdapter.setOnItemClickListener { adapter, view, position ->
            noticeStatistics("disclose_detail", info?.get(position)!!.id.toString())
            RouterNavigator.openDiscountDetail(this, dealListAdapter.data[position].id, info?.get(position)!!.id.toString())
        }
        dealListAdapter.setOnLoadMoreListener({
            // Advances before the request, so the response is appended as the next page.
            page += 1
            getMessageList()
        }, rycv_push_deals)
    }

    private lateinit var dealListAdapter: DealAdapter

    // Notices of all loaded pages, indexed like the adapter's items
    private var info: List<NoticeItemModel>? = listOf()

    private fun getMessageList() {
        ApiFactory.create(UserApi::class.java)
                .notice(page, pageSize, 3)
                .compose(ResponseTransformer.handleResult())
                .compose(bindToLifecycle())
                .subscribe(object : ApiSubscriber<NoticeIfModel>(this) {
                    override fun onSuccess(r: NoticeIfModel) {
                        msv.showContent()
                        content_view.isRefreshing = false
                        r.info?.let { items ->
                            info = if (page == 0) items.filter { it.deal != null } else info.orEmpty() + items.filter { it.deal != null }
                            dealListAdapter.let {
                                val data: MutableList<DealItemModel> = mutableListOf()

                                items.forEach {
                                    // Notices without a deal are skipped, here and in info, so
                                    // adapter positions line up with info.
                                    it.deal?.let { data.add(it) }
                                }

                                if (page == 0) {
                                    it.setNewData(data)
                                } else {
                                    it.addData(data)
                                }

                                // Pages are zero-based, so with page_count 3, page 1 gives 2 < 3
                                // and allows more loading, while page 2 gives 3 < 3 and ends
                                // loading.
                                if (page + 1 < r.page_count) {
                                    it.loadMoreComplete()
                                } else {
                                    it.loadMoreEnd(true)
                                }
                            }
                        }

                        // Also covers a response whose info is null, which leaves the adapter
                        // unchanged.
                        if (dealListAdapter.data.isNullOrEmpty()) {
                            msv.showEmpty()
                        }

                        // Posted after every successful response, whether or not it carried items.
                        EventBus.getDefault().post(NoticeLoadedEvent())
                    }

                    override fun onError(code: Int, msg: String) {
                        msv.showError()
                        content_view.isRefreshing = false
                    }
                })
    }

    /**
     * Reports a click on a notice; the response is ignored.
     */
    private fun noticeStatistics(stats_page: String, notice_id: String) {
        ApiFactory.create(UserApi::class.java)
                .noticeStatistics("app_notice", "click", stats_page, notice_id)
                .compose(ResponseTransformer.handleResult())
                .compose(bindToLifecycle())
                .subscribe(object : ApiSubscriber<Any>(this) {
                    override fun onSuccess(r: Any) {
                    }
                })
    }
}
