/*
 * Copies the "id" string extra from the launching intent into RestOrderDetailActivity.id when
 * ARouter calls inject.
 */
package com.eldefen.module_discover.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `RestOrderDetailActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        // Any target that is not a RestOrderDetailActivity throws ClassCastException here.
        val substitute = target as RestOrderDetailActivity

        // getStringExtra returns null when the "id" extra is absent; the "" default stays then.
        substitute.id = substitute.intent.getStringExtra("id") ?: substitute.id
    }
}
