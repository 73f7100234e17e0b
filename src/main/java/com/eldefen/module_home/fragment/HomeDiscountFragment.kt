/*
 * Gives HomePagerFragment two tabs, each a routed deal-list fragment; list order is tab order.
 */
package com.eldefen.module_home.fragment

import com.alibaba.android.arouter.facade.annotation.Route
import com.eldefen.lib_common.RouterNavigator
import com.eldefen.module_home.R

/** The deals: the popular ones ("-2") and all, newest first ("-1"). */
@Route(path = "/home/discount")
class HomeDiscountFragment : HomePagerFragment() {
    /**
     * Both pages share the second argument "0"; only the first argument differs.
     */
    override fun pages() = listOf(R.string.home_tab_hot to RouterNavigator.getDiscountCateDealFragment("-2", "0"),
            R.string.home_tab_newest to RouterNavigator.getDiscountCateDealFragment("-1", "0"))
}
