/*
 * Fills PaymentMethodEditAliActivity's paymentIfModel from the launching intent's serializable
 * extra when ARouter injects the activity.
 */
package com.eldefen.module_me.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.eldefen.lib_common.network.model.user.PaymentIfModel

/**
 * ISyringe implementation that ARouter calls to inject the route extras into PaymentMethodEditAliActivity.
 */
class `PaymentMethodEditAliActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as PaymentMethodEditAliActivity
        // Unlike the string extras, an absent extra overwrites the field with null; an extra of
        // another class makes the cast throw ClassCastException.
        substitute.paymentIfModel = substitute.intent.getSerializableExtra("paymentIfModel") as PaymentIfModel?
    }
}
