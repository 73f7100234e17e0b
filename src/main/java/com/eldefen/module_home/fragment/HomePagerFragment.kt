/*
 * Builds a tabbed pager from the page list a subclass returns: each pair gives a title string
 * resource and the fragment shown under it, in list order.
 */
package com.eldefen.module_home.fragment

import android.support.v4.app.Fragment
import android.view.View
import com.eldefen.lib_common.base.FragmentListPagerAdapter
import com.eldefen.lib_common.base.GcbBaseFragment
import com.eldefen.module_home.R
import kotlinx.android.synthetic.main.avtivity_deal_all_category.*

/**
 * The home hubs: tabs of the module's routed fragments (titles from string resources); one page shows no tabs.
 */
abstract class HomePagerFragment : GcbBaseFragment() {
    abstract fun pages(): List<Pair<Int, Fragment>>

    override fun setLayoutId() = R.layout.avtivity_deal_all_category

    override fun initView() {
        val pages = pages()
        viewpager_deal.adapter = FragmentListPagerAdapter(childFragmentManager, pages.map { it.second }, pages.map { getString(it.first) })
        // A limit equal to the page count keeps every page attached, so switching tabs does not
        // rebuild a page.
        viewpager_deal.offscreenPageLimit = pages.size
        tablayout_deal.setupWithViewPager(viewpager_deal)
        tablayout_deal.visibility = if (pages.size > 1) View.VISIBLE else View.GONE
    }
}
