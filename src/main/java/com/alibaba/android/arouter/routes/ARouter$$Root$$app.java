package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Maps each route group name of the app to its group class. */
public class ARouter$$Root$$app implements IRouteRoot {
  /**
   * Each key must equal the first segment of its routes' paths; for example "/guide/main" is found
   * through "guide".
   */
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("guide", ARouter$$Group$$guide.class);
    routes.put("main", ARouter$$Group$$main.class);
    routes.put("web", ARouter$$Group$$web.class);
  }
}
