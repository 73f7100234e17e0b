/*
 * Registers lib_common's JSON serialization provider in ARouter's provider index. The key is the
 * fully qualified name of the serialization service interface, so a lookup by that interface
 * resolves to JsonSerializationService.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.eldefen.lib_common.JsonSerializationService;

import java.util.Map;

/**
 * The services of lib_common by the interface they are looked up by. */
public class ARouter$$Providers$$lib_common implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The provider is placed in group "default", the same group name that lib_common's route root
    // maps to its group class.
    providers.put("com.alibaba.android.arouter.facade.service.SerializationService", RouteMeta.build(RouteType.PROVIDER, JsonSerializationService.class, "/default/serialization", "default", null, -1, -2147483648));
  }
}
