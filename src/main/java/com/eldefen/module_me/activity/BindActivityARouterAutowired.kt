/*
 * Fills BindActivity's injected fields from its launching intent: userIfModel comes from the
 * serializable "userIfModel" extra and source_tag from the "source_tag" string extra, cast
 * straight onto the activity.
 */
package com.eldefen.module_me.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.eldefen.lib_common.network.model.user.UserIfModel

class `BindActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as BindActivity
        substitute.userIfModel = substitute.intent.getSerializableExtra("userIfModel") as UserIfModel?
        substitute.source_tag = substitute.intent.getStringExtra("source_tag")
    }
}
