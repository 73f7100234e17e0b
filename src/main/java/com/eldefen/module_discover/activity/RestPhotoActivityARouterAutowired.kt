/*
 * Copies the three route extras into RestPhotoActivity's fields when ARouter injects the activity.
 */
package com.eldefen.module_discover.activity

import com.alibaba.android.arouter.facade.template.ISyringe

/** ISyringe implementation that ARouter calls to inject the route extras into RestPhotoActivity. */
class `RestPhotoActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any) {
        val substitute = target as RestPhotoActivity
        // getStringExtra gives null for a missing extra, so the field then keeps the value it
        // already held.
        substitute.rest_id = substitute.intent.getStringExtra("rest_id") ?: substitute.rest_id
        substitute.image_url = substitute.intent.getStringExtra("image_url") ?: substitute.image_url
        substitute.store_name = substitute.intent.getStringExtra("store_name") ?: substitute.store_name
    }
}
