/*
 * Shows a paged list of subscribed notices fetched from UserApi, with pull-to-refresh and
 * load-more, and uses msv for the loading, content, empty and error states. initView must run
 * before initEvent, because the listeners attach to the adapter that initView creates. Each
 * request remembers the page it asked for. Its result fills both the adapter and the parallel info
 * list, which item clicks read by position to send a click statistic and open the detail screen.
 */
package com.eldefen.module_me.fragment

import android.support.v7.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.eldefen.lib_common.RouterNavigator
import com.eldefen.lib_common.base.GcbBaseFragment
import com.eldefen.lib_common.network.ApiFactory
import com.eldefen.lib_common.network.ApiSubscriber
import com.eldefen.lib_common.network.ResponseTransformer
import com.eldefen.lib_common.network.api.UserApi
import com.eldefen.lib_common.network.model.user.NoticeIfModel
import com.eldefen.lib_common.network.model.user.NoticeItemModel
import com.eldefen.module_me.R
import com.eldefen.module_me.adapter.MessageSubscriptionAdapter
import kotlinx.android.synthetic.main.fragment_message_subscription.*

@Route(path = "/me/message/subscription/fragment")
class MessageSubscriptionFragment : GcbBaseFragment() {

    private lateinit var messageSubscriptionAdapter: MessageSubscriptionAdapter
    // Raw items of every loaded page, kept in adapter order so one click position indexes both
    // this list and the adapter data.
    private var info: List<NoticeItemModel>? = listOf()

    override fun setLayoutId(): Int = R.layout.fragment_message_subscription

    override fun initView() {
        rycv_message_subscription.layoutManager = LinearLayoutManager(mActivity)
        messageSubscriptionAdapter = MessageSubscriptionAdapter(listOf())
        rycv_message_subscription.adapter = messageSubscriptionAdapter
    }

    override fun initData() {
        msv.showLoading()
        // pageIndex and pageSize come from the base class. Page 0 means the result replaces the
        // list instead of being appended.
        pageIndex = 0
        getMessageList()
    }

    override fun initEvent() {
        content_view.setOnRefreshListener {
            pageIndex = 0
            getMessageList()
        }

        // pageIndex is advanced before the request, so onSuccess sees a non-zero page and appends
        // with addData.
        messageSubscriptionAdapter.setOnLoadMoreListener({
            pageIndex += 1
            getMessageList()
        }, rycv_message_subscription)

        //详情
        messageSubscriptionAdapter.setOnItemClickListener { adapter, view, position ->
            noticeStatistics("deal_detail", info?.get(position)!!.id.toString())
            // The first argument is the value of the adapter row and the second is the id of the
            // same row in info, so the two lists must stay in step.
            RouterNavigator.openDiscountDetail(mActivity, messageSubscriptionAdapter.data[position].value, info?.get(position)!!.id.toString())
        }

        msv.setOnRetryClickListener {
            initData()
        }
    }

    private fun getMessageList() {
        val page = pageIndex
        ApiFactory.create(UserApi::class.java)
                .notice(pageIndex, pageSize, 0)
                .compose(ResponseTransformer.handleResult<NoticeIfModel>())
                .compose(bindToLifecycle())
                .subscribe(object : ApiSubscriber<NoticeIfModel>(mActivity) {
                    override fun onSuccess(data: NoticeIfModel) {
                        // A page asked before a refresh reset pageIndex is no longer wanted.
                        if (page != pageIndex) return
                        msv.showContent()
                        content_view.isRefreshing = false
                        data.info?.let { list ->
                            // keep every loaded page so item positions match the adapter data
                            info = if (pageIndex == 0) list else info.orEmpty() + list
                            if (pageIndex == 0)
                                messageSubscriptionAdapter.setNewData(list)
                            else
                                messageSubscriptionAdapter.addData(list)

                            // With page_count 3, pages 0 and 1 call loadMoreComplete. Page 2 gives
                            // 2 + 1 < 3, which is false, so loadMoreEnd(true) stops further
                            // loading.
                            if (pageIndex + 1 < data.page_count)
                                messageSubscriptionAdapter.loadMoreComplete()
                            else
                                messageSubscriptionAdapter.loadMoreEnd(true)

                        }
                        // This check also runs when data.info is null, so an empty adapter still
                        // shows the no-message state.
                        val list = messageSubscriptionAdapter.data
                        if (list.isNullOrEmpty()) {
                            msv.showEmpty(resources.getString(R.string.msv_no_message))
                        }
                    }

                    // Any failed page switches msv to its error view and stops the refresh
                    // spinner. Retry then reloads from page 0 through initData.
                    override fun onFailure(code: Int, msg: String) {
                        super.onFailure(code, msg)
                        msv.showError()
                        content_view.isRefreshing = false
                    }
                })
    }

    /**
     * 消息点击统计
     */
    private fun noticeStatistics(statsPage: String, noticeId: String) {
        // Sends a click event with fixed category and action. The result is ignored, and the call
        // is bound to the fragment lifecycle.
        ApiFactory.create(UserApi::class.java)
                .noticeStatistics("app_notice", "click", statsPage, noticeId)
                .compose(ResponseTransformer.handleResult<Any>())
                .compose(bindToLifecycle())
                .subscribe(object : ApiSubscriber<Any>(mActivity) {
                    override fun onSuccess(data: Any) {
                    }
                })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
