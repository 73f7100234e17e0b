package com.eldefen.module_discover.activity

import com.alibaba.android.arouter.facade.template.ISyringe

/** ISyringe implementation that ARouter calls to inject the route extras into ResrListDetailActive. */
class `ResrListDetailActive$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any) {
        // Any other target type throws ClassCastException.
        val substitute = target as ResrListDetailActive
        // An absent extra keeps the field's current value instead of writing null.
        substitute.rest_id = substitute.intent.getStringExtra("rest_id") ?: substitute.rest_id
        substitute.rest_name = substitute.intent.getStringExtra("rest_name") ?: substitute.rest_name
    }
}
