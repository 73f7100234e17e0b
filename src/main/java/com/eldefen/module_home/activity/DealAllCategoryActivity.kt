/*
 * Fetches the deal category list and builds one pager tab per category, each backed by a
 * discount-category deal fragment. initData starts the request. On success, bindCategoryTabs fills
 * parallel title and fragment lists and installs them in the pager. It then links the tab layout,
 * swaps in custom tab views and finally selects the tab whose id matches the routed dealCateId.
 */
package com.eldefen.module_home.activity

import android.support.v4.app.Fragment
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.eldefen.lib_common.RouterNavigator
import com.eldefen.lib_common.base.FragmentListPagerAdapter
import com.eldefen.lib_common.base.GcbBaseActivity
import com.eldefen.lib_common.network.ApiFactory
import com.eldefen.lib_common.network.ApiSubscriber
import com.eldefen.lib_common.network.ResponseTransformer
import com.eldefen.lib_common.network.api.DealApi
import com.eldefen.lib_common.network.model.deal.DealCateItemModel
import com.eldefen.module_home.R
import kotlinx.android.synthetic.main.avtivity_deal_all_category.*
import kotlin.jvm.JvmField

/**
 * 所有deal分类activity
 */
@Route(path = "/home/category/deal")
class DealAllCategoryActivity : GcbBaseActivity() {


    /**
     * Set from the "id" intent extra by the injector class; a null or unmatched id leaves the
     * first tab selected.
     */
    @JvmField
    @Autowired(name = "id")
    var dealCateId: String? = ""

    override fun initViews() {
        immersionBar?.fitsSystemWindows(true)?.statusBarColor(R.color.white)?.statusBarDarkFont(true)?.init()
    }

    override fun initVars() {

    }

    override fun initEvent() {

    }

    override fun initData() {
        requestCategories()
    }

    override fun setLayoutId() = R.layout.avtivity_deal_all_category

    private fun requestCategories() {
        val api = ApiFactory.create(DealApi::class.java)
        api.dealCateList
            .compose(ResponseTransformer.handleResult())
            .compose(bindToLifecycle())
            .subscribe(object : ApiSubscriber<List<DealCateItemModel>>(this) {
                override fun onNext(t: List<DealCateItemModel>) {
                    bindCategoryTabs(t)
                }

                override fun onError(code: Int, msg: String) {

                }

            })
    }

    private fun bindCategoryTabs(list: List<DealCateItemModel>) {
        val titles = ArrayList<String>()
        val fragments = ArrayList<Fragment>()
        var position = 0
        // If several items match, the last matching index wins; with no match, position stays 0.
        list.forEachIndexed { index, dealCateItemModel ->
            if (dealCateItemModel.id == dealCateId) {
                position = index
            }
            titles.add(dealCateItemModel.name)
            fragments.add(RouterNavigator.getDiscountCateDealFragment(dealCateItemModel.id, "0"))
        }

        viewpager_deal.adapter = FragmentListPagerAdapter(supportFragmentManager, fragments, titles)
        // The limit equals the page count, so every category fragment stays alive once it has been
        // created.
        viewpager_deal.offscreenPageLimit = fragments.size
        tablayout_deal.setupWithViewPager(viewpager_deal)
        // Runs after setupWithViewPager because that call rebuilds the tabs from the adapter
        // titles, which would discard custom views set earlier.
        setTabTitles(titles)
        // Selecting last applies the chosen page after the adapter and tabs are in place.
        viewpager_deal.currentItem = position
    }

    /**
     * 设置titles
     */
    private fun setTabTitles(titles: List<String>) {
        for (i in 0 until titles.size) {
            val tabAt = tablayout_deal.getTabAt(i)
            tabAt?.let {
                it.setCustomView(R.layout.view_home_deal_tab)
                it.customView?.findViewById<TextView?>(R.id.tab_title)?.text = titles[i]
            }
        }
    }
}
