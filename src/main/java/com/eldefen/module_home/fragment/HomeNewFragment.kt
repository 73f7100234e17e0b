package com.eldefen.module_home.fragment

import com.alibaba.android.arouter.facade.annotation.Route
import com.eldefen.lib_common.RouterNavigator
import com.eldefen.module_home.R

/** The newer home page: newest deals and new stores. */
@Route(path = "/home/new/main")
class HomeNewFragment : HomePagerFragment() {
    /**
     * There are two pages, so the tab strip shows, with newest first.
     */
    override fun pages() = listOf(R.string.home_tab_newest to RouterNavigator.getNewestFragment(),
            R.string.home_tab_store to RouterNavigator.getHomeStoreFragment())
}
