package com.eldefen.lib_common.base;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$login;
import com.alibaba.android.arouter.routes.ARouter$$Providers$$lib_common;
import com.alibaba.android.arouter.routes.ARouter$$Root$$app;
import com.alibaba.android.arouter.routes.ARouter$$Root$$lib_common;
import com.alibaba.android.arouter.routes.ARouter$$Root$$module_home;
import com.alibaba.android.arouter.routes.ARouter$$Root$$module_store;
import com.eldefen.module_discover.activity.RestListActive;
import com.eldefen.module_discover.activity.RestOrderActivity;
import com.eldefen.module_discover.activity.SearchRestActivity;
import com.eldefen.module_discover.fragment.DiscoverFragment;

import com.eldefen.module_me.activity.ClickHistoryActivity;
import com.eldefen.module_me.activity.FindOrderActivity;
import com.eldefen.module_me.activity.FindOrderDetailActivity;
import com.eldefen.module_me.activity.FindOrderSelectStoreActivity;
import com.eldefen.module_me.activity.MessageAddSubscriptionActivity;
import com.eldefen.module_me.activity.MessagePushDealActivity;
import com.eldefen.module_me.activity.MessagePushStoreActivity;
import com.eldefen.module_me.activity.PayPalAreaSelectActivity;
import com.eldefen.module_me.activity.PaymentMethodEditAliActivity;
import com.eldefen.module_me.fragment.ClickHistoryStoresFragment;
import com.eldefen.module_me.fragment.FindOrderFragment;
import com.eldefen.module_me.fragment.MessageSubscriptionFragment;

import java.lang.reflect.Field;
import java.util.Collections;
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
        // module_me's root also names its "me" group, not yet in the build: its "login" group alone;
        // of "me" and "discover", the screens in the build.
        return new IRouteRoot[] {new ARouter$$Root$$app(), new ARouter$$Root$$lib_common(), new ARouter$$Root$$module_store(),
                new ARouter$$Root$$module_home(),
                routes -> routes.put("login", ARouter$$Group$$login.class),
                routes -> routes.put("me", Me.class),
                routes -> routes.put("discover", Discover.class)};
    }

    /** The routes of ARouter$$Group$$me whose classes are in the build. */
    public static final class Me implements IRouteGroup {
        @Override
        public void loadInto(Map<String, RouteMeta> atlas) {
            atlas.put("/me/findorder", RouteMeta.build(RouteType.ACTIVITY, FindOrderActivity.class, "/me/findorder", "me", null, -1, 2));
            atlas.put("/me/findorder/detail", RouteMeta.build(RouteType.ACTIVITY, FindOrderDetailActivity.class, "/me/findorder/detail", "me", Collections.singletonMap("id", 8), -1, Integer.MIN_VALUE));
            atlas.put("/me/findorder/fragment", RouteMeta.build(RouteType.FRAGMENT, FindOrderFragment.class, "/me/findorder/fragment", "me", Collections.singletonMap("type", 3), -1, Integer.MIN_VALUE));
            atlas.put("/me/findorder/submit/selectstore", RouteMeta.build(RouteType.ACTIVITY, FindOrderSelectStoreActivity.class, "/me/findorder/submit/selectstore", "me", Collections.singletonMap("id", 8), -1, Integer.MIN_VALUE));
            atlas.put("/me/message/add/subscription", RouteMeta.build(RouteType.ACTIVITY, MessageAddSubscriptionActivity.class, "/me/message/add/subscription", "me", Collections.singletonMap("arrayList", 9), -1, Integer.MIN_VALUE));
            atlas.put("/me/message/push/deal", RouteMeta.build(RouteType.ACTIVITY, MessagePushDealActivity.class, "/me/message/push/deal", "me", Collections.singletonMap("title", 8), -1, Integer.MIN_VALUE));
            atlas.put("/me/message/push/store", RouteMeta.build(RouteType.ACTIVITY, MessagePushStoreActivity.class, "/me/message/push/store", "me", Collections.singletonMap("title", 8), -1, Integer.MIN_VALUE));
            atlas.put("/me/message/subscription/fragment", RouteMeta.build(RouteType.FRAGMENT, MessageSubscriptionFragment.class, "/me/message/subscription/fragment", "me", null, -1, Integer.MIN_VALUE));
            atlas.put("/me/paymentmethod/editali", RouteMeta.build(RouteType.ACTIVITY, PaymentMethodEditAliActivity.class, "/me/paymentmethod/editali", "me", Collections.singletonMap("paymentIfModel", 9), -1, Integer.MIN_VALUE));
            atlas.put("/me/paymentmethod/editpay/selectarea", RouteMeta.build(RouteType.ACTIVITY, PayPalAreaSelectActivity.class, "/me/paymentmethod/editpay/selectarea", "me", null, -1, Integer.MIN_VALUE));
            atlas.put("/me/record", RouteMeta.build(RouteType.ACTIVITY, ClickHistoryActivity.class, "/me/record", "me", null, -1, 2));
            atlas.put("/me/record/stores", RouteMeta.build(RouteType.FRAGMENT, ClickHistoryStoresFragment.class, "/me/record/stores", "me", null, -1, Integer.MIN_VALUE));
        }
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
