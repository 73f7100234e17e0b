/*
 * Ends onboarding: both the next button and the header's right button call toMain, which opens the
 * main screen and finishes this one.
 */
package com.eldefen.module_me.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.eldefen.lib_common.RouterNavigator
import com.eldefen.lib_common.base.GcbBaseActivity
import com.eldefen.lib_common.manager.AppManager
import com.eldefen.lib_common.widget.GcbHeadView
import com.eldefen.module_me.R
import kotlinx.android.synthetic.main.activity_subscribe.*

/** The last onboarding step: on to the main screen (the header's right button skips it too). */
@Route(path = "/login/subscribe")
class SubscribeActivity : GcbBaseActivity() {
    override fun setLayoutId(): Int = R.layout.activity_subscribe

    override fun isImmersionBarEnabled(): Boolean = false

    override fun initEvent() {
        // Closes the gender screen still on AppManager's stack, so pressing back from here cannot
        // return to it.
        AppManager.getInstance().finishActivity(GenderActivity::class.java)
        gcbhv.setOnRightClickListener(object : GcbHeadView.OnRightClickListener {
            override fun onRightClick() = toMain()
        })
        tv_next.setOnClickListener { toMain() }
    }

    private fun toMain() {
        RouterNavigator.openMain(this)
        // Finishing after opening the main screen drops this screen from the back stack.
        finish()
    }
}
