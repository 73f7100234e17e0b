/*
 * When ARouter injects into FindOrderDetailActivity, copies the "id" string extra from the
 * launching intent into the activity's id field.
 */
package com.eldefen.module_me.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `FindOrderDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as FindOrderDetailActivity
        // The cast throws for any target that is not a FindOrderDetailActivity.
        substitute.id = substitute.intent.getStringExtra("id")
    }
}
