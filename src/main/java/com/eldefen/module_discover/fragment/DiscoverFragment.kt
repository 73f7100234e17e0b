/*
 * Discover screen that loads the advert list for the current language into a RecyclerView and
 * shows the unread notice count on the search view. initData shows the loading state and starts
 * both requests. Pull-to-refresh reloads only the adverts, retry reruns initData, and a
 * NoticeLoadedEvent refreshes only the count. Both requests are bound to the fragment lifecycle.
 */
package com.eldefen.module_discover.fragment

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.eldefen.lib_common.base.GcbBaseApplication
import com.eldefen.lib_common.base.GcbBaseFragment
import com.eldefen.lib_common.event.NoticeLoadedEvent
import com.eldefen.lib_common.network.ApiFactory
import com.eldefen.lib_common.network.ApiSubscriber
import com.eldefen.lib_common.network.UserSession
import com.eldefen.lib_common.network.ResponseTransformer
import com.eldefen.lib_common.locale.LocaleUtils
import com.eldefen.lib_common.network.api.IndexApi
import com.eldefen.lib_common.network.api.UserApi
import com.eldefen.lib_common.network.model.index.IndexAdvertIfModel
import com.eldefen.lib_common.network.model.user.NoticeUnreadIfModel
import com.eldefen.lib_common.util.AppVersion
import com.eldefen.module_discover.R
import com.eldefen.module_discover.adapter.DiscoverAdapter
import kotlinx.android.synthetic.main.fragment_discover.*
import org.greenrobot.eventbus.Subscribe

/**
 * 发现
 */
@Route(path = "/discover/main")
class DiscoverFragment : GcbBaseFragment() {
    /**
     * Created empty in initView, which must therefore run before initEvent attaches its listener
     * or getData fills the list.
     */
    private lateinit var discoverAdapter: DiscoverAdapter

    /**
     * 布局
     */
    override fun setLayoutId(): Int {
        return R.layout.fragment_discover
    }

    /**
     * 初始化View
     */
    override fun initView() {
        rycv_discover.layoutManager = LinearLayoutManager(hostActivity)
        discoverAdapter = DiscoverAdapter(emptyList())
        rycv_discover.adapter = discoverAdapter
    }

    /**
     * 注册EventBus
     */
    override fun initVars() {
        // Registering here is what lets onNoticeRefresh receive NoticeLoadedEvent.
        registerEventBus()
    }

    /**
     * 初始化监听
     */
    override fun initEvent() {
        content_view.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                getData()
            }
        })
        //设置点击事件
        discoverAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            // position indexes the adapter's current data, which is whatever the last successful
            // getData set, and that advert is passed to AppVersion.openAdvert.
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                AppVersion.openAdvert(hostActivity,
                    discoverAdapter.data[position])
            }
        })
        msv.setOnRetryClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Retry reruns all of initData, so the loading state returns and the unread count
                // is also fetched again.
                initData()
            }
        })
    }

    /**
     * 初始化数据
     */
    override fun initData() {
        msv.showLoading()
        getNoticeUnread()
        getData()
    }

    /**
     * 获取通知未读总量
     */
    private fun getNoticeUnread() {
        // When not logged in, no request is made and the badge is reset to 0.
        if (UserSession.isLogin()) {
            ApiFactory.create(UserApi::class.java)
                .noticeUnread()
                .compose(ResponseTransformer.handleResult())
                .compose(bindToLifecycle())
                .subscribe(object : ApiSubscriber<NoticeUnreadIfModel>(hostActivity) {
                    override fun onSuccess(model: NoticeUnreadIfModel) {
                        gcb_search_view.setMessageNum(model.total)
                    }
                })
        } else {
            gcb_search_view.setMessageNum(0)
        }
    }

    /**
     * 加载广告
     */
    private fun getData() {
        val positionId: Int
        // A "zh" language requests advert position 84; every other language requests 83.
        if (LocaleUtils.getLanguage(GcbBaseApplication.getInstance()) == "zh") {
            positionId = 84
        } else {
            positionId = 83
        }
        ApiFactory.create(IndexApi::class.java)
            .getIndexAdvert(positionId)
            .compose(ResponseTransformer.handleResult())
            .compose(bindToLifecycle())
            .subscribe(object : ApiSubscriber<IndexAdvertIfModel>(null) {
                override fun onSuccess(model: IndexAdvertIfModel) {
                    msv.showContent()
                    content_view.isRefreshing = false
                    // A null ad list keeps the previous rows, so the check below sees the old
                    // data. An empty list replaces the rows and leads to the empty state.
                    model.ad?.let { discoverAdapter.setNewData(it) }

                    // showContent has already run, and showEmpty replaces it when nothing is left
                    // to display.
                    if (discoverAdapter.data.isNullOrEmpty()) {
                        msv.showEmpty()
                    }
                }

                override fun onFailure(code: Int, msg: String) {
                    msv.showError()
                    // The refresh indicator is cleared on failure as well as on success, so a
                    // pull-to-refresh stops in either case.
                    content_view.isRefreshing = false
                }
            })
    }

    /**
     * 监听EventBus广播
     */
    @Subscribe
    fun onNoticeRefresh(noticeRefreshEvent: NoticeLoadedEvent) {
        // Only the badge count is reloaded; the advert list is left as it is.
        getNoticeUnread()
    }

}
