package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Registers the group name "stores" (no class serves a "transfer" group); put replaces any class already stored under that
 * name.
 */
public class ARouter$$Root$$module_store implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("stores", ARouter$$Group$$stores.class);
  }
}
