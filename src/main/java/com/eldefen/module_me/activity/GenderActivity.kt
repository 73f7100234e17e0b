/*
 * Lets the user choose a gender with two mutually exclusive toggles, saves the choice, and then
 * opens the subscribe screen. On start it closes the register and login activities. The next
 * button is enabled only while one toggle is selected. doGender maps the selection to a code,
 * skips the request when the session user already has that sex, and otherwise sends an update and
 * navigates on success. The header's right button goes straight to the subscribe screen without
 * saving.
 */
package com.eldefen.module_me.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.eldefen.lib_common.RouterNavigator
import com.eldefen.lib_common.base.GcbBaseActivity
import com.eldefen.lib_common.network.ApiFactory
import com.eldefen.lib_common.network.ApiSubscriber
import com.eldefen.lib_common.network.ResponseTransformer
import com.eldefen.lib_common.network.UserSession
import com.eldefen.lib_common.manager.AppManager
import com.eldefen.lib_common.network.api.UserApi
import com.eldefen.lib_common.widget.GcbHeadView
import com.eldefen.module_me.R
import kotlinx.android.synthetic.main.activity_gender.*

@Route(path = "/login/gender")
class GenderActivity : GcbBaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.activity_gender
    }

    override fun isImmersionBarEnabled(): Boolean {
        return false
    }

    override fun initEvent() {
        // Closing these activities means back navigation from here no longer returns to
        // registration or login.
        AppManager.getInstance().finishActivity(RegisterActivity::class.java)
        AppManager.getInstance().finishActivity(LoginActivity::class.java)
        gcbhv.setOnRightClickListener(object : GcbHeadView.OnRightClickListener {
            override fun onRightClick() {
                RouterNavigator.openSubscribe(this@GenderActivity)
            }
        })
        // Selecting one toggle clears the other; tapping the selected one again deselects it and
        // disables next.
        iv_boy.setOnClickListener {
            iv_boy.isSelected = iv_boy.isSelected.not()
            if (iv_boy.isSelected) {
                iv_girl.isSelected = false
            }
            tv_next.isEnabled = iv_boy.isSelected
        }
        iv_girl.setOnClickListener {
            iv_girl.isSelected = iv_girl.isSelected.not()
            if (iv_girl.isSelected) {
                iv_boy.isSelected = false
            }
            tv_next.isEnabled = iv_girl.isSelected
        }

        tv_next.setOnClickListener {
            doGender()
        }

    }

    private fun doGender() {
        // The boy toggle maps to "1" and the girl toggle to "2"; the listeners keep at most one of
        // them selected.
        var gender = if (iv_boy.isSelected) "1" else ""
        if (iv_girl.isSelected) {
            gender = "2"
        }
        // Skip the request when the stored gender is already the selected one
        if (UserSession.getUser() != null) {
            if (UserSession.getUser()?.sex == gender) {
                RouterNavigator.openSubscribe(this@GenderActivity)
                return
            }

        }

        // Updates the "sex" field. bindToLifecycle ties the request to this activity's lifecycle.
        ApiFactory.create(UserApi::class.java).updateUser("sex",gender)
                .compose(ResponseTransformer.handleResult())
                .compose(bindToLifecycle())
                .subscribe(object : ApiSubscriber<Any>(this) {
                    // Navigation happens only on success, so after a failed update the user stays
                    // on this screen.
                    override fun onSuccess(t: Any) {
                        RouterNavigator.openSubscribe(this@GenderActivity)
                    }
                })
    }

}
