/*
 * Shows the user's referral history: initView sets up the referral list with an empty adapter and
 * picks a language-specific banner image, then initData requests the invite summary and fills in
 * the total, the cumulative award and the list. The adapter is lateinit and created in initView,
 * so initView has to run before the request's success callback uses it.
 */
package com.eldefen.module_me.fragment

import android.app.Activity
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.eldefen.lib_common.base.GcbBaseFragment
import com.eldefen.lib_common.network.ApiFactory
import com.eldefen.lib_common.network.ApiSubscriber
import com.eldefen.lib_common.network.ResponseTransformer
import com.eldefen.lib_common.network.api.UserApi
import com.eldefen.lib_common.network.model.user.InviteIfModel
import com.eldefen.lib_common.network.model.user.InviteItemModel
import com.eldefen.lib_common.locale.LocaleUtils
import com.eldefen.module_me.R
import com.eldefen.module_me.adapter.ReferralAdapter
import kotlinx.android.synthetic.main.activity_invite_friend_history.*

class FriendInvitHistoryFragment : GcbBaseFragment() {

    private lateinit var inviteMyReferralsAdapter: ReferralAdapter
    lateinit var mContext: Context
    // Read in initData as the activity passed to ApiSubscriber, so it has to be assigned before
    // initData runs.
    lateinit var mSActivity: Activity

    override fun setLayoutId(): Int {
        return R.layout.activity_invite_friend_history
    }


    fun isImmersionBarEnabled(): Boolean {
        return false
    }
    override fun initView() {

        rycv_my_referrals.apply {
            layoutManager = LinearLayoutManager(mActivity)
            // Starts with no rows; the fetched referrals are added later in onSuccess.
            inviteMyReferralsAdapter = ReferralAdapter(emptyList<InviteItemModel>())
            adapter = inviteMyReferralsAdapter
            isNestedScrollingEnabled = false
        }
        iv_copy_share_action.apply {
            // Only the exact code "zh" selects the Chinese image; any other value, such as "en" or
            // "fr", uses the _en variant.
            setImageResource(if (LocaleUtils.getLanguage(mActivity) == "zh")
                R.mipmap.ic_invite_bg_3
            else
                R.mipmap.ic_invite_bg_3_en)
        }
    }

    override fun initEvent() {
    }

    override fun initData() {

        ApiFactory.create(UserApi::class.java)
                .invite()
                .compose(ResponseTransformer.handleResult())
                .compose(bindToLifecycle())
                .subscribe(object : ApiSubscriber<InviteIfModel>(mSActivity) {
                    override fun onSuccess(data: InviteIfModel) {

                        tv_total_invite.apply {
                            text = data.total
                        }
                        tv_block_1_title_get_mony.apply {
                            text = data.cumulative_award
                        }

                        // Without referrals the list is hidden and the empty hint shown instead
                        if (data.data.isNullOrEmpty()) {
                            rycv_my_referrals.visibility = View.GONE
                            tv_no_peo.visibility = View.VISIBLE
                        } else {
                            rycv_my_referrals.visibility = View.VISIBLE
                            tv_no_peo.visibility = View.GONE
                            // setNewData replaces whatever the adapter held before with the
                            // fetched list.
                            inviteMyReferralsAdapter.setNewData(data.data)
                        }
                    }
                })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
