/*
 * Copies the "arrayList" intent extra into MessageAddSubscriptionActivity.arrayList when ARouter
 * injects that activity.
 */
package com.eldefen.module_me.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MessageAddSubscriptionActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null
  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as MessageAddSubscriptionActivity
    (substitute.intent.getSerializableExtra("arrayList") as ArrayList<Int>?)?.let { substitute.arrayList = it }
  }
}
