/*
 * Builds a luxury shopping page: an advert image, a horizontal row of brand topics, a looping
 * hot-deal carousel and three tabbed category pages. initViews creates the lists and their
 * adapters first. initData then shows the loading state and calls getData, which sends three
 * independent requests and rebuilds the tab pager. Pull-to-refresh and the retry button both run
 * getData again. Only the advert request moves the multi-state view out of loading and stops the
 * refresh spinner, so page-level success or error follows that one call alone.
 */
package com.eldefen.module_home.activity

import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView

import ccy.focuslayoutmanager.FocusLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.eldefen.lib_common.RouterNavigator
import com.eldefen.lib_common.base.FragmentListPagerAdapter
import com.eldefen.lib_common.base.GcbBaseActivity
import com.eldefen.lib_common.base.GcbBaseApplication
import com.eldefen.lib_common.network.ApiFactory
import com.eldefen.lib_common.network.ApiSubscriber
import com.eldefen.lib_common.network.ResponseTransformer
import com.eldefen.lib_common.imageload.ImageLoader2
import com.eldefen.lib_common.locale.LocaleUtils
import com.eldefen.lib_common.network.api.DealApi
import com.eldefen.lib_common.network.api.IndexApi
import com.eldefen.lib_common.network.model.deal.DealCateItemModel
import com.eldefen.lib_common.network.model.deal.DealItemModel
import com.eldefen.lib_common.network.model.deal.DealTopicDataModel
import com.eldefen.lib_common.network.model.index.IndexAdvertIfModel
import com.eldefen.lib_common.network.model.index.IndexAdvertItemModel
import com.eldefen.lib_common.util.AppVersion
import com.eldefen.lib_common.util.DisplayUtils
import com.eldefen.module_home.R
import com.eldefen.module_home.adapter.HomeDealHotsingleAdapter
import com.eldefen.module_home.adapter.HomeDealTopicAdapter

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.avtivity_luxury.*

/**
 * 高奢页
 */
@Route(path = "/home/luxury")
class LuxuryActivity : GcbBaseActivity() {

    private lateinit var homeDealTopicAdapter: HomeDealTopicAdapter
    private lateinit var homeDealHotsingleAdapter: HomeDealHotsingleAdapter

    private lateinit var focusLayoutManager: FocusLayoutManager

    override fun initViews() {
        // If immersionBar is null, the safe calls skip the whole status-bar setup instead of
        // throwing.
        immersionBar?.fitsSystemWindows(true)?.statusBarColor(R.color.white)?.statusBarDarkFont(true)?.init()

        // 品牌热销精选
        rycv_topic_deals.layoutManager = LinearLayoutManager(this).apply {
            setOrientation(LinearLayoutManager.HORIZONTAL)
        }
        // Starts empty and is filled only when getTopic succeeds.
        homeDealTopicAdapter = HomeDealTopicAdapter(this, emptyList())
        rycv_topic_deals.adapter = homeDealTopicAdapter

        // 热销爆品
        focusLayoutManager = FocusLayoutManager.Builder()
                .layerPadding(DisplayUtils.dpToPx(this, 24f).toFloat())
                .normalViewGap(DisplayUtils.dpToPx(this, 24f).toFloat())
                .focusOrientation(FocusLayoutManager.FOCUS_LEFT)
                .isAutoSelect(true)
                .maxLayerCount(2)
                .simpleTrasitionListener(ScaleFactor())
                .build()
        // The carousel uses 24 dp, converted to pixels, for both layer padding and item gap. It
        // focuses on the left, stacks at most two layers and auto-selects, and ScaleFactor
        // enlarges the focused card.
        rycv_hotsingle_deals.layoutManager = focusLayoutManager
        // Starts empty; getTopicDeal fills it with repeated copies of the deals.
        homeDealHotsingleAdapter = HomeDealHotsingleAdapter(this, emptyList())
        rycv_hotsingle_deals.adapter = homeDealHotsingleAdapter
    }

    override fun setLayoutId(): Int {
        return R.layout.avtivity_luxury
    }

    // Runs at start and on each refresh. The three requests finish asynchronously in any order,
    // and each call replaces the pager adapter with new fragments.
    private fun getData() {
        getAdvert() //高奢广告位
        getTopic()  //品牌热销精选
        getTopicDeal() //热销爆品

        // Chooses the header image from the app language: "zh" gets one image, and every other
        // language gets the other.
        if ("zh" == LocaleUtils.getLanguage(GcbBaseApplication.instance)) {
            iv_hotsingle.setImageResource(R.mipmap.ic_hotsingle)
        } else {
            iv_hotsingle.setImageResource(R.mipmap.ic_hotsingle_en)
        }

        // 获取高奢分类
        val categoryList = ArrayList<DealCateItemModel>()
        // The category tabs are fixed locally, not fetched, and appear in the order added:
        // popular, beauty, fashion. Each has is_luxury "1", and its id and flag are passed on to
        // the fragment factory.
        var lxCategory = DealCateItemModel()
        lxCategory.name = resources.getString(R.string.luxury_sub_title_popular)
        lxCategory.id = "-2"
        lxCategory.is_luxury = "1"
        categoryList.add(lxCategory)

        lxCategory = DealCateItemModel()
        lxCategory.name = resources.getString(R.string.luxury_sub_title_beauty)
        lxCategory.id = "3"
        lxCategory.is_luxury = "1"
        categoryList.add(lxCategory)

        lxCategory = DealCateItemModel()
        lxCategory.name = resources.getString(R.string.luxury_sub_title_fashion)
        lxCategory.id = "2"
        lxCategory.is_luxury = "1"
        categoryList.add(lxCategory)

        //切换viewpager
        setViewPager(categoryList)
    }

    /**
     * 设置广告位
     */
    private fun setAdvertView(ads: List<IndexAdvertItemModel>?) {
        // An early return leaves any advert already shown in place, so a failed refresh does not
        // clear it.
        if (ads == null || ads.isEmpty()) {
            return
        }
        // Only the first advert is used, even when several are returned.
        val imgUrl = ads[0].img_url
        ImageLoader2.displayFitCenter(imgUrl, imageView = iv_luxury_advert)

        iv_luxury_advert.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The listener captures this ads list, so a later successful load replaces it
                // along with the image.
                AppVersion.openAdvert(this@LuxuryActivity, ads[0])
            }

        })
    }

    /**
     * 品牌热销精选
     */
    private fun getTopic() {
        // bindToLifecycle ties the request to the activity lifecycle, so its callbacks touch views
        // only while the subscription is still bound.
        ApiFactory.create(DealApi::class.java)
                .getTopicList("Luxury1")
                .compose(ResponseTransformer.handleResult())
                .compose(bindToLifecycle())
                .subscribe(object : ApiSubscriber<DealTopicDataModel>(this) {
                    override fun onSuccess(t: DealTopicDataModel) {
                        // Only a null store list hides the row; an empty non-null list still
                        // leaves it visible.
                        if (t.activity_store != null) {
                            rycv_topic_deals.visibility = View.VISIBLE
                            homeDealTopicAdapter.setNewData(t.activity_store)
                        } else {
                            rycv_topic_deals.visibility = View.GONE
                        }
                    }

                    override fun onError(code: Int, msg: String) {
                        rycv_topic_deals.visibility = View.GONE
                    }
                })
    }

    /**
     * 热销爆品
     */
    private fun getTopicDeal() {
        ApiFactory.create(DealApi::class.java)
                .getTopicDealList("Luxury1")
                .compose(ResponseTransformer.handleResult())
                .compose(bindToLifecycle())
                .subscribe(object : ApiSubscriber<List<DealItemModel>>(this) {
                    // For example, 4 deals become 44 items (one set plus ten copies), and the
                    // initial scroll goes to 44 / 2 - 1 = 21. That is the second deal of the sixth
                    // copy, leaving about five copies to scroll through on each side.
                    override fun onSuccess(t: List<DealItemModel>) {
                        // An empty result hides both the header image and the carousel.
                        if (t.isNotEmpty()) {
                            iv_hotsingle.visibility = View.VISIBLE
                            rycv_hotsingle_deals.visibility = View.VISIBLE
                            // A copy, so the ten additions below add the deals to it (eleven times) and
                            // not the list to itself (1,024 times).
                            homeDealHotsingleAdapter.setNewData(t.toMutableList())
                            // 增加10次复制
                            (0 until 10).forEach {
                                homeDealHotsingleAdapter.addData(t)
                            }
                            // 延迟一二
                            io.reactivex.Observable.timer(5L, TimeUnit.MILLISECONDS)
                                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                    .compose(bindToLifecycle())
                                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                    .doOnComplete(object : io.reactivex.functions.Action {
                                        override fun run() {
                                            // This runs when the 5 ms timer completes, on the main
                                            // thread, so it comes after the data was set above.
                                            // Because there are at least 11 items, the index is
                                            // never below 4.
                                            focusLayoutManager.scrollToPosition(homeDealHotsingleAdapter.data.size / 2 - 1)
                                        }
                                    })
                                    .subscribe()
                        } else {
                            // Both views are hidden together so the header image never appears
                            // without its carousel.
                            iv_hotsingle.visibility = View.GONE
                            rycv_hotsingle_deals.visibility = View.GONE
                        }
                    }

                    override fun onError(code: Int, msg: String) {
                        iv_hotsingle.visibility = View.GONE
                        rycv_hotsingle_deals.visibility = View.GONE
                    }
                })
    }

    /**
     * 高奢广告
     */
    private fun getAdvert() {

        // The app language selects one of two advert position ids.
        ApiFactory.create(IndexApi::class.java)
                .getIndexAdvert(if ("zh" == LocaleUtils.getLanguage(GcbBaseApplication.instance)) 91 else 92)
                .compose(ResponseTransformer.handleResult())
                .compose(bindToLifecycle())
                .subscribe(object : ApiSubscriber<IndexAdvertIfModel>(this) {
                    override fun onSuccess(t: IndexAdvertIfModel) {
                        // Showing content and ending the refresh happen here and in onError, so
                        // the page leaves loading whatever the other two requests do.
                        msv.showContent()
                        content_view.setRefreshing(false)
                        setAdvertView(t.ad)
                    }

                    override fun onError(code: Int, msg: String) {
                        msv.showError()
                        content_view.setRefreshing(false)
                        // Passing null makes setAdvertView return at once, keeping any earlier
                        // advert.
                        setAdvertView(null)
                    }

                })
    }

    override fun initData() {
        // Retry goes through here and shows the loading state again; pull-to-refresh calls getData
        // directly and keeps the current content.
        msv.showLoading()
        getData()
    }

    override fun initEvent() {
        appBar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // The app bar offset is 0 when fully expanded and negative once collapsed. Refresh
                // is therefore allowed only at the top, and a downward drag elsewhere expands the
                // app bar instead.
                content_view.setEnabled(verticalOffset >= 0)
            }
        })

        content_view.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                getData()
            }
        })

        homeDealTopicAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // position indexes the adapter's current data, and that store's flag is passed to
                // the store detail page.
                RouterNavigator.openStoreDetailNew(this@LuxuryActivity, homeDealTopicAdapter.data[position].flag)
            }
        })

        homeDealHotsingleAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Every copy of a deal in the looping carousel opens the same id.
                RouterNavigator.openDiscountDetail(this@LuxuryActivity, homeDealHotsingleAdapter.data[position].id)
            }
        })

        msv.setOnRetryClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                initData()
            }
        })
    }

    // Titles and fragments are built in the same order, so tab i matches page i.
    private fun setViewPager(lxCategory: List<DealCateItemModel>) {
        val titles = ArrayList<String>()
        val fragments = ArrayList<Fragment>()
        for (category in lxCategory) {
            titles.add(category.name)
            // 这里区分好 热门或者是 精选大牌
            fragments.add(RouterNavigator.getDiscountCateDealFragment(category.id, category.is_luxury))
        }
        viewpager_deal.adapter = FragmentListPagerAdapter(
                supportFragmentManager, fragments, titles)
        // With three pages, a limit of 3 keeps every page alive instead of recreating it on swipe.
        viewpager_deal.offscreenPageLimit = fragments.size

        // setupWithViewPager creates the tabs from the adapter titles, so initTabView must run
        // after it for getTabAt to find them.
        tablayout_deal.setupWithViewPager(viewpager_deal)
        initTabView(titles)
    }

    private fun initTabView(titles: List<String>) {
        val size = titles.size
        for (i in 0 until size) {
            val tabAt = tablayout_deal.getTabAt(i)
            // Each tab gets the custom layout. A missing tab or a missing tab_title view is
            // skipped rather than failing.
            tabAt?.setCustomView(R.layout.view_deal_tab)
            val customView = tabAt?.customView
            if (customView != null) {
                val tabTitle = customView.findViewById<TextView?>(R.id.tab_title)
                tabTitle?.text = titles[i]
            }
        }
    }

    // The focused carousel card is drawn at up to 1.05 times its size, that is 5% larger than
    // normal.
    private class ScaleFactor : FocusLayoutManager.SimpleTrasitionListener() {
        override fun getFocusingViewMaxScale(): Float {
            return 1.05f
        }
    }
}
