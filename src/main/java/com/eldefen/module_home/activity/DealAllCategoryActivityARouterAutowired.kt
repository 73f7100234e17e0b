/*
 * Injector that copies the "id" intent string extra into a DealAllCategoryActivity's dealCateId.
 */
package com.eldefen.module_home.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

open class `DealAllCategoryActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Throws ClassCastException for any other target; an absent extra sets dealCateId to null.
        val substitute = target as DealAllCategoryActivity
        substitute.dealCateId = substitute.intent.getStringExtra("id")
    }

}
