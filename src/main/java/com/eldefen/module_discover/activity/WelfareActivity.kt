package com.eldefen.module_discover.activity

import android.app.Dialog
import android.support.v7.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.eldefen.lib_common.RouterNavigator
import com.eldefen.lib_common.base.GcbBaseActivity
import com.eldefen.lib_common.network.ApiFactory
import com.eldefen.lib_common.network.ApiSubscriber
import com.eldefen.lib_common.network.ResponseTransformer
import com.eldefen.lib_common.network.UserSession
import com.eldefen.lib_common.network.api.UserApi
import com.eldefen.lib_common.network.model.user.InviteIfModel
import com.eldefen.lib_common.widget.WelfareGetDlg
import com.eldefen.module_discover.R
import com.eldefen.module_discover.adapter.WelfareTaskAdapter
import com.eldefen.module_discover.state.ListState
import kotlinx.android.synthetic.main.activity_welfare.*

/**
 * The new user's reward tasks (WelfareTaskAdapter's three: sign up, shop, invite a friend), named
 * only by the route table. Sign-up is done when a user is signed in, the invitation once the invite
 * call counts a referral; nothing in the app tells whether the user shopped, so that task stays
 * open. A done task shows the reward dialog (its share opens the invitation screen); an open one
 * goes where it is done.
 */
@Route(path = "/discover/welfare")
class WelfareActivity : GcbBaseActivity() {
    private lateinit var taskAdapter: WelfareTaskAdapter

    override fun setLayoutId(): Int = R.layout.activity_welfare

    override fun initViews() {
        rycv_welfare.layoutManager = LinearLayoutManager(this)
        // There are always three rows, and positions 0, 1 and 2 are the fixed task indexes used
        // below.
        taskAdapter = WelfareTaskAdapter(this, (0..2).map { ListState().apply { position = it } })
        rycv_welfare.adapter = taskAdapter
    }

    override fun initEvent() {
        taskAdapter.setOnItemClickListener { _, _, position ->
            when {
                // A done task shows the reward dialog whatever its position, because visible is
                // tested before position.
                taskAdapter.data[position].visible -> WelfareGetDlg(this, object : WelfareGetDlg.OnShareListener {
                    override fun onShare(dialog: Dialog) = RouterNavigator.openFriendTabVisit(this@WelfareActivity)
                }).show()
                // Sign-up is still open, so the login screen completes it.
                position == 0 -> RouterNavigator.openLogin(this)
                position == 1 -> RouterNavigator.openMain(this)
                else -> RouterNavigator.openFriendTabVisit(this)
            }
        }
    }

    /** Each time the screen shows: the user may have signed in or invited someone meanwhile. */
    override fun onResume() {
        super.onResume()
        // This is set on every resume, so signing out clears the sign-up task again.
        taskAdapter.data[0].visible = UserSession.isLogin()
        taskAdapter.notifyItemChanged(0)
        // The invite request is sent only for a signed-in user.
        if (!UserSession.isLogin()) return
        ApiFactory.create(UserApi::class.java).invite()
                .compose(ResponseTransformer.handleResult())
                .compose(bindToLifecycle())
                .subscribe(object : ApiSubscriber<InviteIfModel>(this) {
                    override fun onSuccess(t: InviteIfModel) {
                        // total arrives as text, and empty or non-numeric text counts as zero. So
                        // "3" marks the invite done, while "" and "0" leave it open.
                        taskAdapter.data[2].visible = (t.total.toIntOrNull() ?: 0) > 0
                        taskAdapter.notifyItemChanged(2)
                    }
                })
    }
}
