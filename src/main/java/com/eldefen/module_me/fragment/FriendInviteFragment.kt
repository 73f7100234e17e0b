/*
 * Loads the user's invite data once and fills the code, link and reward views with it, also
 * storing the reward through SpUtils under SP_KEY_INVITE_REWARD. The share button gets its
 * listener only inside the success callback, so a failed load leaves it without one.
 */
package com.eldefen.module_me.fragment

import android.app.Activity
import android.content.Context
import com.eldefen.lib_common.base.GcbBaseFragment
import com.eldefen.lib_common.network.ApiFactory
import com.eldefen.lib_common.network.ApiSubscriber
import com.eldefen.lib_common.network.ResponseTransformer
import com.eldefen.lib_common.network.api.UserApi
import com.eldefen.lib_common.network.model.user.InviteIfModel
import com.eldefen.lib_common.share.ShareHelper
import com.eldefen.lib_common.share.ShareResultListener
import com.eldefen.lib_common.util.SpUtils
import com.eldefen.module_me.R
import kotlinx.android.synthetic.main.fragment_friend_invite.*

/** The invite tab: the user's invite code and link, the reward per friend, and the share board for the link. */
class FriendInviteFragment : GcbBaseFragment() {
    lateinit var mContext: Context
    // Not set here, so whoever creates this fragment must assign it before initData runs;
    // otherwise the first access throws UninitializedPropertyAccessException.
    lateinit var mSActivity: Activity

    override fun setLayoutId(): Int = R.layout.fragment_friend_invite

    override fun initData() {
        ApiFactory.create(UserApi::class.java)
                .invite()
                .compose(ResponseTransformer.handleResult())
                .compose(bindToLifecycle())
                .subscribe(object : ApiSubscriber<InviteIfModel>(mSActivity) {
                    override fun onSuccess(data: InviteIfModel) {
                        tv_invite_code.text = data.invite_code
                        tv_invite_link.text = data.invite_url
                        tv_invite_reward.text = data.referral_award
                        SpUtils.put(mSActivity, "SP_KEY_INVITE_REWARD", data.referral_award)
                        tv_invite_share.setOnClickListener {
                            // The share title is the invite_share_title string with the reward
                            // substituted; for example, a template "Get %s" and an award of "5"
                            // give "Get 5".
                            ShareHelper.showShareBoard(mSActivity, String.format(getString(R.string.invite_share_title), data.referral_award),
                                    data.invite_code, data.invite_url, "", false, object : ShareResultListener {
                                // Both callbacks are empty, so no share or auth outcome is acted
                                // on.
                                override fun onAuthResult(json: String) {}
                                override fun onPermissionGranted() {}
                            })
                        }
                    }
                })
    }
}
