/*
 * Gives HomePagerFragment three tabs, each a fragment fetched through RouterNavigator.
 */
package com.eldefen.module_home.fragment

import com.alibaba.android.arouter.facade.annotation.Route
import com.eldefen.lib_common.RouterNavigator
import com.eldefen.module_home.R

/** The home page: followed stores, deals and categories. */
@Route(path = "/home/main")
class HomeMainFragment : HomePagerFragment() {
    /**
     * Pair order sets tab order, so the followed-stores tab is the one shown first.
     */
    override fun pages() = listOf(R.string.home_tab_attention to RouterNavigator.getAttentionFragment(),
            R.string.home_tab_discount to RouterNavigator.getDiscountFragment(),
            R.string.home_tab_category to RouterNavigator.getCategoryFragment())
}
