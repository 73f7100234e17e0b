package com.eldefen.lib_common.base;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.alibaba.android.arouter.routes.ARouter$$Providers$$lib_common;
import com.alibaba.android.arouter.routes.ARouter$$Root$$app;
import com.alibaba.android.arouter.routes.ARouter$$Root$$lib_common;
import com.alibaba.android.arouter.routes.ARouter$$Root$$module_home;
import com.alibaba.android.arouter.routes.ARouter$$Root$$module_me;
import com.alibaba.android.arouter.routes.ARouter$$Root$$module_store;
import com.eldefen.module_discover.activity.RestListActive;
import com.eldefen.module_discover.activity.RestOrderActivity;
import com.eldefen.module_discover.activity.SearchRestActivity;
import com.eldefen.module_discover.fragment.DiscoverFragment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;

/**
 * Registers the app's route tables itself, for runtimes where ARouter cannot scan the dex files
 * (Robolectric on the JVM). On a device a group already found by the scan is just loaded early.
 */
final class RouteTables {
    private RouteTables() {}

    /** The route roots of the modules in the build. */
    private static IRouteRoot[] roots() {
        // Of "discover", the screens in the build.
        return new IRouteRoot[] {new ARouter$$Root$$app(), new ARouter$$Root$$lib_common(), new ARouter$$Root$$module_store(),
                new ARouter$$Root$$module_home(), new ARouter$$Root$$module_me(),
                routes -> routes.put("discover", Discover.class)};
    }

    /** The entries of module_discover's "discover" group whose screens are in the build, as its table writes them. */
    public static final class Discover implements IRouteGroup {
        @Override
        public void loadInto(Map<String, RouteMeta> atlas) {
            atlas.put("/discover/main", RouteMeta.build(RouteType.FRAGMENT, DiscoverFragment.class, "/discover/main", "discover", null, -1, -2147483648));
            atlas.put("/discover/restlist", RouteMeta.build(RouteType.ACTIVITY, RestListActive.class, "/discover/restlist", "discover", null, -1, 2));
            atlas.put("/discover/restlist/order", RouteMeta.build(RouteType.ACTIVITY, RestOrderActivity.class, "/discover/restlist/order", "discover", null, -1, -2147483648));
            atlas.put("/discover/restlist/search", RouteMeta.build(RouteType.ACTIVITY, SearchRestActivity.class, "/discover/restlist/search", "discover", null, -1, -2147483648));
        }
    }

    private static IProviderGroup[] providers() {
        return new IProviderGroup[] {new ARouter$$Providers$$lib_common()};
    }

    /** Before ARouter.init(): ARouter's own interceptor and autowired services. */
    static void registerARouterServices() {
        try {
            LogisticsCenter.addRouteGroupDynamic("arouter", new ARouter$$Group$$arouter());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** After ARouter.init(): every group of every root, and the services by interface. */
    @SuppressWarnings("unchecked")
    static void register() {
        Map<String, Class<? extends IRouteGroup>> groups = new TreeMap<>();
        for (IRouteRoot root : roots()) {
            root.loadInto(groups);
        }
        try {
            for (Class<? extends IRouteGroup> group : groups.values()) {
                ARouter.getInstance().addRouteGroup(group.getConstructor().newInstance());
            }
            // ARouter fills its providers index only from the scan; the index is package-private.
            Field index = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("providersIndex");
            index.setAccessible(true);
            for (IProviderGroup provider : providers()) {
                provider.loadInto((Map<String, RouteMeta>) index.get(null));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
