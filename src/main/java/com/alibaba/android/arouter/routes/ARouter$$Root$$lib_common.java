package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Maps each route group name of lib_common to its group class. */
public class ARouter$$Root$$lib_common implements IRouteRoot {
  /**
   * The single group "default" holds the serialization service registered in
   * ARouter$$Providers$$lib_common.
   */
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("default", ARouter$$Group$$default.class);
  }
}
