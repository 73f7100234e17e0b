/*
 * Sets a new login password for the mail address saved earlier in the forgot-password flow, but
 * only right after mail verification has stored a nonzero marker. initVars consumes that marker.
 * The two TextWatchers keep submit enabled only while both fields hold non-blank text, and the
 * submit click sends both passwords Base64-encoded to loginUpdatePwd.
 */
package com.eldefen.module_me.activity

import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import com.alibaba.android.arouter.facade.annotation.Route
import com.eldefen.lib_common.RouterNavigator
import com.eldefen.lib_common.base.GcbBaseActivity
import com.eldefen.lib_common.network.ApiFactory
import com.eldefen.lib_common.network.ApiSubscriber
import com.eldefen.lib_common.network.ResponseTransformer
import com.eldefen.lib_common.manager.AppManager
import com.eldefen.lib_common.network.api.LoginApi
import com.eldefen.lib_common.util.SpUtils
import com.eldefen.lib_common.util.ToastUtils
import com.eldefen.module_me.R
import kotlinx.android.synthetic.main.activity_forget_password.*

/**
 * 忘记密码-> 修改登陆密码
 */
@Route(path = "/login/forgetpwd")
class ForgetPasswordActivity : GcbBaseActivity() {

    override fun initVars() {
        // A value above 0 means mail verification just finished; a missing value or 0 sends the
        // user back to verification and closes this page.
        val verifyTime = SpUtils.getLong(this, "SP_KEY_FORGET_VERIFY_MAIL", 0L) ?: 0L
        if (verifyTime <= 0) {
            RouterNavigator.openVerifyMailCode(this, 2)
            AppManager.getInstance().finishCurrentActivity()
        } else {
            // Resets the marker so reopening this page later requires verifying the mail again.
            SpUtils.put(this, "SP_KEY_FORGET_VERIFY_MAIL", 0L)
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_forget_password
    }

    override fun initEvent() {
        et_new.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each field only sets its own flag; checkSubmitEnable combines them so one field
                // alone cannot enable submit.
                newEnable = !s.isNullOrBlank()
                checkSubmitEnable()
            }
        })

        et_new_confirm.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                confirmNewEnable = !s.isNullOrBlank()
                checkSubmitEnable()
            }
        })

        tv_submit.setOnClickListener {
            val api = ApiFactory.create(LoginApi::class.java)
            // The mail comes from preferences and is sent as an empty string if absent.
            // Base64.DEFAULT ends its output with a newline, which trim removes before sending.
            api.loginUpdatePwd(SpUtils.getString(this, "SP_KEY_FORGET_MAIL", "") ?: "",
                    Base64.encodeToString(et_new.text.toString().toByteArray(), Base64.DEFAULT).trim(),
                    Base64.encodeToString(et_new_confirm.text.toString().toByteArray(), Base64.DEFAULT).trim(),
                    "")
                    .compose(ResponseTransformer.handleResult())
                    .compose(bindToLifecycle())
                    .subscribe(object : ApiSubscriber<Any>(this) {
                        override fun onSuccess(t: Any) {
                            ToastUtils.showToastResource(this@ForgetPasswordActivity, R.string.payment_password_success)
                            hideKeyboard()
                            delayFinish()
                        }
                    })
        }
    }

    override fun initViews() {
        getImmersionBar()?.fitsSystemWindows(true)
                ?.statusBarColor(R.color.white)
                ?.statusBarDarkFont(true)
                ?.init()
    }

    private fun checkSubmitEnable() {
        tv_submit.isEnabled = newEnable && confirmNewEnable
    }

    // Both start false so submit stays disabled until each field has received non-blank text.
    private var confirmNewEnable = false
    private var newEnable = false
}
