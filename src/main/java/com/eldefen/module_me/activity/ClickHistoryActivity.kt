/*
 * Shows the click-history screen as a TabLayout linked to a ViewPager, with one stores tab backed
 * by a fragment from RouterNavigator. initVars builds the tab titles, initViews attaches the
 * adapter and links the tabs, and initTabView then gives each tab a custom title view.
 */
package com.eldefen.module_me.activity

import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.eldefen.lib_common.RouterNavigator
import com.eldefen.lib_common.base.FragmentListPagerAdapter
import com.eldefen.lib_common.base.GcbBaseActivity
import com.eldefen.module_me.R
import kotlinx.android.synthetic.main.activity_click_history.*

/**
 * 我的 - 点击历史 页面
 */
@Route(path = "/me/record", extras = 2)
class ClickHistoryActivity : GcbBaseActivity() {
    // This is lateinit and set in initVars, so reading it before initVars runs throws.
    private lateinit var tabs: List<String>

    override fun setLayoutId(): Int {
        return R.layout.activity_click_history
    }

    override fun initVars() {
        tabs = listOf(resources.getString(R.string.click_history_tab_stores))
    }

    override fun initViews() {
        // Uses a white status bar with dark icons and fits the layout to the system windows.
        immersionBar?.fitsSystemWindows(true)?.statusBarColor(R.color.white)?.statusBarDarkFont(true)?.init()
        // One fragment for the one tab. The adapter pairs fragments and tabs by position, so both lists
        // must keep the same order and length.
        val fragments = listOf(RouterNavigator.getRecordStoresFragment())

        view_pager.adapter = FragmentListPagerAdapter(supportFragmentManager, fragments, tabs)
        // The tabs are created here from the adapter, so initTabView must run after this line or
        // getTabAt finds nothing.
        tablayout.setupWithViewPager(view_pager)

        initTabView()
    }

    // Each tab gets view_order_tab, and the title at the same index goes into its tab_title view;
    // a missing tab or view is skipped through the null-safe calls.
    private fun initTabView() {
        val size = tabs.size
        for (i in 0 until size) {
            val tab = tablayout.getTabAt(i)
            tab?.setCustomView(R.layout.view_order_tab)
            val tabTitle = tab?.customView?.findViewById<TextView?>(R.id.tab_title)
            tabTitle?.text = tabs[i]
        }
    }
}
