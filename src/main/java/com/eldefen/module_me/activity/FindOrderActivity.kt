/*
 * Shows six order lists, each a fragment from RouterNavigator built for index 0 to 5, in a view
 * pager linked to a tab layout; a filter popup opened from the header's right button jumps to a
 * page. initVars fills the tab titles that initViews passes to the adapter and writes into the
 * custom tabs, so it must run first. The filter's confirmed status is used as the page index, so
 * tag ids, fragment indexes and tab titles must stay in the same order.
 */
package com.eldefen.module_me.activity

import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.eldefen.lib_common.RouterNavigator
import com.eldefen.lib_common.base.FragmentListPagerAdapter
import com.eldefen.lib_common.base.GcbBaseActivity
import com.eldefen.lib_common.widget.GcbFilterPopupWindow
import com.eldefen.lib_common.widget.GcbHeadView
import com.eldefen.module_me.R
import kotlinx.android.synthetic.main.activity_find_order.*

@Route(path = "/me/findorder", extras = 2)
class FindOrderActivity : GcbBaseActivity() {

    // Titles in page order: index i labels the fragment built with index i and the custom view of
    // tab i.
    private lateinit var tabs: List<String>
    override fun setLayoutId(): Int = R.layout.activity_find_order

    override fun initVars() {
        tabs = listOf(
                resources.getString(R.string.find_my_order_tab_all),
                resources.getString(R.string.find_my_order_tab_pending),
                resources.getString(R.string.find_my_order_tab_reviewing),
                resources.getString(R.string.find_my_order_tab_invaild),
                resources.getString(R.string.find_my_order_tab_added),
                resources.getString(R.string.find_my_order_tab_closed))
    }

    override fun initViews() {
        immersionBar?.fitsSystemWindows(true)?.statusBarColor(R.color.white)?.statusBarDarkFont(true)?.init()

        // Indexes 0 to 5 must match the title order in tabs, since the adapter pairs fragments and
        // titles by position in the two lists.
        val fragment1 = RouterNavigator.getFindOrderFragment(0)
        val fragment2 = RouterNavigator.getFindOrderFragment(1)
        val fragment3 = RouterNavigator.getFindOrderFragment(2)
        val fragment4 = RouterNavigator.getFindOrderFragment(3)
        val fragment5 = RouterNavigator.getFindOrderFragment(4)
        val fragment6 = RouterNavigator.getFindOrderFragment(5)

        view_pager.adapter = FragmentListPagerAdapter(
                supportFragmentManager,
                listOf(fragment1, fragment2, fragment3, fragment4, fragment5, fragment6),
                tabs)

        tablayout.setupWithViewPager(view_pager)
        // Runs after setupWithViewPager because the tabs it customizes exist only once the tab
        // layout has been filled from the pager's adapter.
        initTabView()

        view_pager.setScrollable(false)

        //init filter popup model
        val allTitle = getString(R.string.find_my_order_tab_all)
        val pendingTitle = getString(R.string.find_my_order_tab_pending)
        val reviewingTitle = getString(R.string.find_my_order_tab_reviewing)
        val invalidTitle = getString(R.string.find_my_order_tab_invaild)
        val addedTitle = getString(R.string.find_my_order_tab_added)
        val closedTitle = getString(R.string.find_my_order_tab_closed)
        // Each tag id equals the page index it selects, and only the all tag is given the third
        // argument, true.
        val tags = listOf(
                GcbFilterPopupWindow.FilterTagModel(allTitle, 0, true),
                GcbFilterPopupWindow.FilterTagModel(pendingTitle, 1),
                GcbFilterPopupWindow.FilterTagModel(reviewingTitle, 2),
                GcbFilterPopupWindow.FilterTagModel(invalidTitle, 3),
                GcbFilterPopupWindow.FilterTagModel(addedTitle, 4),
                GcbFilterPopupWindow.FilterTagModel(closedTitle, 5)
        )

        filterPopupWindow = GcbFilterPopupWindow(this, tags, emptyList())

        filterPopupWindow.onConfirmListener = object : GcbFilterPopupWindow.OnConfirmListener {
            override fun onConfirm(status: Int, type: Int) {
                // The chosen status is used directly as the page index, and false skips the scroll
                // animation.
                view_pager.setCurrentItem(status, false)
            }
        }
    }

    override fun initEvent() {
        gcbHeadView.setOnRightClickListener(object : GcbHeadView.OnRightClickListener {
            override fun onRightClick() {
                filterPopupWindow.show(gcbHeadView, 0, 0)
            }
        })
    }

    // Assigned in initViews and read by the header's right-click handler, so showing it before
    // initViews has run would throw an uninitialized property exception.
    private lateinit var filterPopupWindow: GcbFilterPopupWindow

    private fun initTabView() {
        for (i in 0 until tabs.size) {
            // getTabAt returns null for an index with no tab, and the safe call then skips that
            // tab instead of crashing.
            tablayout.getTabAt(i)?.apply {
                setCustomView(R.layout.view_order_tab)
                customView?.findViewById<TextView>(R.id.tab_title)?.text = tabs[i]
            }
        }
    }

}
