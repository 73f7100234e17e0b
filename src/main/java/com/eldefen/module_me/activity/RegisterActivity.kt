/*
 * Validates the e-mail and password form, then registers the account with the Base64-encoded
 * password. On success it saves the returned user in UserSession, posts LoginChangeEvent and opens
 * the friend code screen without finishing itself.
 */
package com.eldefen.module_me.activity

import android.util.Base64
import com.alibaba.android.arouter.facade.annotation.Route
import com.eldefen.lib_common.RouterNavigator
import com.eldefen.lib_common.base.GcbBaseActivity
import com.eldefen.lib_common.event.LoginChangeEvent
import com.eldefen.lib_common.network.ApiFactory
import com.eldefen.lib_common.network.ApiSubscriber
import com.eldefen.lib_common.network.ResponseTransformer
import com.eldefen.lib_common.network.UserSession
import com.eldefen.lib_common.network.api.LoginApi
import com.eldefen.lib_common.network.model.user.UserIfModel
import com.eldefen.lib_common.util.AppVersion
import com.eldefen.lib_common.util.ToastUtils
import com.eldefen.module_me.R
import kotlinx.android.synthetic.main.activity_register.*
import org.greenrobot.eventbus.EventBus

/** A new account by e-mail and password; it goes on to the friend code step, which closes this screen. */
@Route(path = "/login/register")
class RegisterActivity : GcbBaseActivity() {
    override fun setLayoutId(): Int = R.layout.activity_register

    override fun isImmersionBarEnabled(): Boolean = false

    override fun initEvent() {
        tv_submit.setOnClickListener {
            val email = getev_email.text.toString()
            val password = getev_password.text.toString()
            // Same checks as sign-in: blank fields first, then e-mail format; only valid input
            // reaches register.
            if (email.isBlank() || password.isBlank()) {
                ToastUtils.showToast(this, getString(R.string.login_fill_in))
            } else if (!AppVersion.isEmail(email)) {
                ToastUtils.showToast(this, getString(R.string.not_email))
            } else {
                register(email, password)
            }
        }
    }

    private fun register(email: String, password: String) {
        // As in LoginActivity, trim strips the newline that Base64.DEFAULT appends, so "pw" is
        // sent as "cHc=" rather than "cHc=\n".
        ApiFactory.create(LoginApi::class.java)
                .register(email, Base64.encodeToString(password.toByteArray(), Base64.DEFAULT).trim())
                .compose(ResponseTransformer.handleLoginResult())
                .compose(ResponseTransformer.handleResult())
                .compose(bindToLifecycle())
                .subscribe(object : ApiSubscriber<UserIfModel>(this) {
                    // Failures go to ApiSubscriber's own handling; nothing here overrides onError.
                    override fun onSuccess(t: UserIfModel) {
                        // Saving before posting lets event subscribers see the new user as signed
                        // in.
                        UserSession.save(t)
                        EventBus.getDefault().post(LoginChangeEvent())
                        RouterNavigator.openFriendCode(this@RegisterActivity)
                    }
                })
    }
}
