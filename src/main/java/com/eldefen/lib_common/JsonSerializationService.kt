/*
 * Plugs JsonUtils into the router's serialization hook: each method passes its input straight
 * through, and init holds no state, so the calls need no set order.
 */
package com.eldefen.lib_common

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.service.SerializationService
import com.eldefen.lib_common.util.JsonUtils
import java.lang.reflect.Type

/**
 * Description.[json序列化]
 */
@Route(path = "/default/serialization")
class JsonSerializationService : SerializationService {
    override fun <T : Any?> json2Object(input: String, clazz: Class<T>): T {
        return JsonUtils.fromJson(input, clazz);
    }

    override fun init(context: Context?) {
    }

    override fun object2Json(instance: Any): String {
        return JsonUtils.toJson(instance);
    }

    /**
     * Takes a reflective Type rather than a Class, so generic targets can be parsed through
     * fromJsonType.
     */
    override fun <T : Any?> parseObject(input: String, clazz: Type): T {
        return JsonUtils.fromJsonType(input, clazz);
    }
}
