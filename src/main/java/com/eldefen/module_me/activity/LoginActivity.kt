/*
 * Signs a user in two ways. The form path checks the fields, sends the e-mail with the Base64
 * password, saves the returned user in UserSession, posts LoginChangeEvent and closes the screen.
 * The third-party path asks ShareHelper to authorize on a platform, turns the returned profile
 * JSON into a UserIfModel and opens the bind screen with it. onActivityResult hands every result
 * on to ShareHelper.
 */
package com.eldefen.module_me.activity

import android.content.Intent
import android.util.Base64
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.eldefen.lib_common.RouterNavigator
import com.eldefen.lib_common.base.GcbBaseActivity
import com.eldefen.lib_common.event.LoginChangeEvent
import com.eldefen.lib_common.network.ApiFactory
import com.eldefen.lib_common.network.ApiSubscriber
import com.eldefen.lib_common.network.ResponseTransformer
import com.eldefen.lib_common.network.UserSession
import com.eldefen.lib_common.network.api.LoginApi
import com.eldefen.lib_common.model.TransferExtraIfModel
import com.eldefen.lib_common.network.model.user.UserIfModel
import com.eldefen.lib_common.share.ShareHelper
import com.eldefen.lib_common.share.ShareResultListener
import com.eldefen.lib_common.util.AppVersion
import com.eldefen.lib_common.util.ToastUtils
import com.eldefen.module_me.R
import kotlinx.android.synthetic.main.activity_me_login.*
import org.greenrobot.eventbus.EventBus

/** Sign-in by e-mail and password, or through a third-party account bound on /login/bind. */
@Route(path = "/login/main")
class LoginActivity : GcbBaseActivity() {
    @Autowired(name = "transferExtraIfModel")
    @JvmField
    var transferExtraIfModel: TransferExtraIfModel? = null

    override fun setLayoutId(): Int = R.layout.activity_me_login

    override fun isImmersionBarEnabled(): Boolean = false

    override fun initEvent() {
        tv_submit.setOnClickListener { login() }
        tv_register.setOnClickListener { RouterNavigator.openRegister(this) }
        tv_forget.setOnClickListener { RouterNavigator.openForgetPassword(this) }
        // Each third-party button pairs a platform number with the tag sent on to binding.
        tv_wx.setOnClickListener { authorize(1, "wechat") }
        tv_fb.setOnClickListener { authorize(5, "facebook") }
    }

    private fun login() {
        val email = getev_email.text.toString()
        val password = getev_password.text.toString()
        // Whitespace-only input counts as empty; both checks show a toast and return before any
        // request is made.
        if (email.isBlank() || password.isBlank()) {
            ToastUtils.showToast(this, getString(R.string.login_fill_in))
            return
        }
        if (!AppVersion.isEmail(email)) {
            ToastUtils.showToast(this, getString(R.string.not_email))
            return
        }
        // Base64.DEFAULT ends its output with a newline, which trim removes: "abc" encodes to
        // "YWJj\n" and is sent as "YWJj".
        ApiFactory.create(LoginApi::class.java)
                .login("1", email, Base64.encodeToString(password.toByteArray(), Base64.DEFAULT).trim(), "", "", "", "", "", "")
                .compose(ResponseTransformer.handleLoginResult())
                .compose(ResponseTransformer.handleResult())
                .compose(bindToLifecycle())
                .subscribe(object : ApiSubscriber<UserIfModel>(this) {
                    override fun onSuccess(t: UserIfModel) {
                        // The session is saved before the event is posted, so any subscriber
                        // reading UserSession already sees the signed-in user.
                        UserSession.save(t)
                        EventBus.getDefault().post(LoginChangeEvent())
                        finish()
                    }
                })
    }

    /** The platform's profile (uid, name, iconurl, email) goes on to the bind screen. */
    private fun authorize(platform: Int, sourceTag: String) {
        ShareHelper.authorize(this, platform, object : ShareResultListener {
            override fun onAuthResult(json: String) {
                val profile = JSON.parseObject(json)
                // getString yields null for an absent key; each field then falls back to an empty
                // string.
                val model = UserIfModel(third_union_id = profile.getString("uid") ?: "",
                        third_nick_name = profile.getString("name") ?: "", third_avatar = profile.getString("iconurl") ?: "",
                        third_email = profile.getString("email") ?: "")
                // The tag passed to authorize travels with the model to the bind screen.
                RouterNavigator.openBind(this@LoginActivity, model, sourceTag)
            }

            override fun onPermissionGranted() {}
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result also goes to ShareHelper, so the results of an authorization it started
        // reach it.
        ShareHelper.onActivityResult(this, requestCode, resultCode, data)
    }
}
