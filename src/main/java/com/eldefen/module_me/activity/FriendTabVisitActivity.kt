/*
 * Shows a two-page tab screen, with invite friends on one page and invite records on the other,
 * and a header action that shares an invite. initVars creates both fragments and gives them this
 * activity as their context. It then pairs them by index with the tab titles in a pager adapter
 * and replaces each tab's view with a custom title layout. The header's right button formats the
 * stored reward into the share title and opens the share board. The board's permission callback
 * reuses the same image and reward for a poster dialog.
 */
package com.eldefen.module_me.activity

import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.eldefen.lib_common.base.FragmentListPagerAdapter
import com.eldefen.lib_common.base.GcbBaseActivity
import com.eldefen.lib_common.share.ShareHelper
import com.eldefen.lib_common.share.ShareResultListener
import com.eldefen.lib_common.util.SpUtils
import com.eldefen.lib_common.widget.FriendPosterDlg
import com.eldefen.lib_common.widget.GcbHeadView
import com.eldefen.module_me.R
import com.eldefen.module_me.fragment.FriendInviteFragment
import com.eldefen.module_me.fragment.FriendInvitHistoryFragment
import kotlinx.android.synthetic.main.activity_friend_tab_visit.*

@Route(path = "/login/friendtabVisit",extras = 2)
class FriendTabVisitActivity : GcbBaseActivity() {
    // Tab titles, filled in initVars; index i is the title for fragment i and tab i.
    private lateinit var tabs: List<String>

    override fun initEvent() {
        gcbHeadView.setOnRightClickListener(object : GcbHeadView.OnRightClickListener{
            override fun onRightClick() {
                // The reward is read on each click, so a value stored after the screen opened is
                // still used.
                var reward=SpUtils.getString(this@FriendTabVisitActivity, "SP_KEY_INVITE_REWARD", "") ?: ""

                val title=resources.getString(R.string.invite_share_title)
                // The title resource is a format pattern whose placeholder receives the reward
                // text.
                val shareTitle=String.format(title, reward)

                val imgUrl ="https://cdn.shop-portal.example/data/upload/channel/201904/5cb1afd2cf1d9.png"
                ShareHelper.showShareBoard(this@FriendTabVisitActivity,shareTitle, "www.shop-portal.example", "https://www.shop-portal.example",imgUrl,true, object : ShareResultListener {
                    override fun onPermissionGranted() {

                        // The board's poster entry (storage granted) opens the poster dialog,
                        // reusing the same image and reward text as the share board.
                        FriendPosterDlg.Builder(this@FriendTabVisitActivity).setData(imgUrl,reward).build().show()
                    }

                    override fun onAuthResult(json: String) {

                    }
                })
            }

        })
    }
    override fun setLayoutId(): Int {
        return  R.layout.activity_friend_tab_visit
    }

    override fun initVars() {
        val friendTab = FriendInviteFragment()
        val historyFragment = FriendInvitHistoryFragment()
        // Both fragments get the activity and context set before the adapter holds them.
        friendTab.mSActivity = this
        friendTab.mContext = this
        historyFragment.mSActivity = this
        historyFragment.mContext = this
        tabs= listOf(resources.getString(R.string.invite_friend)
                ,resources.getString(R.string.invite_records))
        // The fragment list order must match the tabs order, because the adapter pairs them by
        // position.
        viewpager_deal.adapter=FragmentListPagerAdapter(supportFragmentManager, listOf(friendTab,historyFragment),tabs)
        // This call creates the tabs from the adapter, so it must run before the loop below.
        // Without it getTabAt returns null and the safe calls skip every title.
        tablayout_deal.setupWithViewPager(viewpager_deal)

        for (i in 0 until tabs.size) {
            tablayout_deal.getTabAt(i)
                    ?.setCustomView(R.layout.view_store_title)
                    ?.customView
                    ?.findViewById<TextView>(R.id.tab_store_title)
                    ?.let { it.text = tabs[i] }
        }
    }

    // Immersive status-bar handling from the base class is turned off for this screen.
    override fun isImmersionBarEnabled(): Boolean {
        return false
    }
}
