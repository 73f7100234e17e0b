/*
 * Fills MessagePushDealActivity's title from the launching intent when ARouter injects the
 * activity.
 */
package com.eldefen.module_me.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * ISyringe implementation that ARouter calls to inject the route extras into MessagePushDealActivity.
 */
class `MessagePushDealActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any target other than MessagePushDealActivity makes this cast throw.
        val substitute = target as MessagePushDealActivity
        // Without a title extra, getStringExtra returns null, so the activity keeps its own title
        // value.
        substitute.title = substitute.intent.getStringExtra("title") ?: substitute.title
    }
}
