package com.eldefen.lib_common.base;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.alibaba.android.arouter.routes.ARouter$$Providers$$lib_common;
import com.alibaba.android.arouter.routes.ARouter$$Root$$app;
import com.alibaba.android.arouter.routes.ARouter$$Root$$lib_common;
import com.alibaba.android.arouter.routes.ARouter$$Root$$module_discover;
import com.alibaba.android.arouter.routes.ARouter$$Root$$module_home;
import com.alibaba.android.arouter.routes.ARouter$$Root$$module_me;
import com.alibaba.android.arouter.routes.ARouter$$Root$$module_store;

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
        // A module missing from this list has no routes on runtimes where the dex scan does not
        // run.
        return new IRouteRoot[] {new ARouter$$Root$$app(), new ARouter$$Root$$lib_common(), new ARouter$$Root$$module_store(),
                new ARouter$$Root$$module_home(), new ARouter$$Root$$module_discover(), new ARouter$$Root$$module_me()};
    }

    private static IProviderGroup[] providers() {
        return new IProviderGroup[] {new ARouter$$Providers$$lib_common()};
    }

    /** Before ARouter.init(): ARouter's own interceptor and autowired services. */
    static void registerARouterServices() {
        try {
            // A failure here stops start-up instead of letting it continue without ARouter's
            // interceptor and autowired groups.
            LogisticsCenter.addRouteGroupDynamic("arouter", new ARouter$$Group$$arouter());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** After ARouter.init(): every group of every root, and the services by interface. */
    @SuppressWarnings("unchecked")
    static void register() {
        // A TreeMap adds the groups in name order, the same order on every run. A group name found
        // in two roots keeps the later root's class.
        Map<String, Class<? extends IRouteGroup>> groups = new TreeMap<>();
        for (IRouteRoot root : roots()) {
            root.loadInto(groups);
        }
        try {
            for (Class<? extends IRouteGroup> group : groups.values()) {
                // Each group class needs a public no-argument constructor.
                ARouter.getInstance().addRouteGroup(group.getConstructor().newInstance());
            }
            // ARouter fills its providers index only from the scan; the index is package-private.
            Field index = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("providersIndex");
            index.setAccessible(true);
            for (IProviderGroup provider : providers()) {
                // The entries go straight into ARouter's live map, so later lookups by service
                // interface find them.
                provider.loadInto((Map<String, RouteMeta>) index.get(null));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
