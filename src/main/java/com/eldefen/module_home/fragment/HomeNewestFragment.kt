/*
 * Gives HomePagerFragment a single deal-list page.
 */
package com.eldefen.module_home.fragment

import com.alibaba.android.arouter.facade.annotation.Route
import com.eldefen.lib_common.RouterNavigator
import com.eldefen.module_home.R

/** The newest deals ("-1": all deals, newest first). */
@Route(path = "/home/newest")
class HomeNewestFragment : HomePagerFragment() {
    /**
     * With only one pair here, HomePagerFragment hides its tab strip and shows the page alone.
     */
    override fun pages() = listOf(R.string.home_tab_newest to RouterNavigator.getDiscountCateDealFragment("-1", "0"))
}
