/*
 * This optional invite-code step after registration lets the user submit a code or skip to the
 * gender page. The submit button is enabled only while the code field has non-blank text. A
 * successful inviteCode call opens the gender page and closes this one.
 */
package com.eldefen.module_me.activity

import android.text.Editable
import android.text.TextWatcher
import com.alibaba.android.arouter.facade.annotation.Route
import com.eldefen.lib_common.RouterNavigator
import com.eldefen.lib_common.base.GcbBaseActivity
import com.eldefen.lib_common.network.ApiFactory
import com.eldefen.lib_common.network.ApiSubscriber
import com.eldefen.lib_common.network.ResponseTransformer
import com.eldefen.lib_common.manager.AppManager
import com.eldefen.lib_common.network.api.UserApi
import com.eldefen.lib_common.widget.GcbHeadView
import com.eldefen.module_me.R
import kotlinx.android.synthetic.main.activity_friend_code.*

/**
 * 输入或不输入邀请码 -> 下一步
 */
@Route(path = "/login/friendcode")
class FriendCodeActivity : GcbBaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_friend_code
    }

    override fun initEvent() {
        // Finishes RegisterActivity through AppManager as soon as this step sets up its events.
        AppManager.getInstance().finishActivity(RegisterActivity::class.java)
        gcbhv.setOnRightClickListener(object : GcbHeadView.OnRightClickListener {
            // Skipping opens the gender page without calling the API, and unlike the success path
            // it leaves this page open.
            override fun onRightClick() {
                RouterNavigator.openGender(this@FriendCodeActivity)
            }
        })

        getv_friend_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val empty = s.isNullOrBlank()
                tv_btn_friend_code.isEnabled = !empty
            }
        })

        tv_btn_friend_code.setOnClickListener {
            doInviteCode()
        }
    }

    private fun doInviteCode() {
        val api = ApiFactory.create(UserApi::class.java)

        // The text is sent untrimmed: the button check only rejects blank input, so surrounding
        // spaces reach the server.
        api.inviteCode(getv_friend_code.text.toString())
                .compose(ResponseTransformer.handleResult())
                .compose(bindToLifecycle())
                .subscribe(object : ApiSubscriber<Any>(this) {
                    override fun onSuccess(t: Any) {
                        RouterNavigator.openGender(this@FriendCodeActivity)
                        AppManager.getInstance().finishCurrentActivity()
                    }
                })
    }

    // Opts out of the base class immersion bar, unlike the other pages here that configure it in
    // initViews.
    override fun isImmersionBarEnabled(): Boolean {
        return false
    }
}
