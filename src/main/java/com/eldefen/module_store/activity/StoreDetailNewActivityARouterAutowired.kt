/*
 * Reads two string extras from the target activity's launch Intent into its flag and noticeId
 * fields. A field keeps its current value when its extra is absent.
 */
package com.eldefen.module_store.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * ISyringe implementation that ARouter calls to inject the route extras into StoreDetailNewActivity.
 */
class `StoreDetailNewActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any target other than a StoreDetailNewActivity makes this cast throw ClassCastException.
        val substitute = target as StoreDetailNewActivity
        substitute.flag = substitute.intent.getStringExtra("flag") ?: substitute.flag
        // The Intent key is "notice_id", not the field's own name, so callers must put the extra
        // under that key.
        substitute.noticeId = substitute.intent.getStringExtra("notice_id") ?: substitute.noticeId
    }
}
