/*
 * Drives the store screens through their ARouter routes under Robolectric and checks what they
 * show and send against the object StandIn.server() returns. start() calls StandIn.server() and
 * UserSession.clear() before each test. open() routes to the detail activity with a flag, takes
 * the Intent that routing recorded on the application's shadow, and builds the activity from it.
 * show() hosts a routed fragment in a bare FragmentActivity. Row counts are read through rows(),
 * and tests that add stores to the server's map remove them again in a finally block.
 */
package com.eldefen.module_store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.eldefen.R;
import com.eldefen.StandIn;
import com.eldefen.module_store.activity.StoreDetailNewActivity;
import com.eldefen.lib_common.network.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** The store detail screen with its tabs, and the rebate stores list, opened by their routes. */
@RunWith(RobolectricTestRunner.class)
public class StoreScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        StandIn.server();
        UserSession.clear();
    }

    private Activity open(String flag) {
        // Robolectric records this start instead of running it, so the Intent, with its flag
        // extra, is taken from the shadow's started-activity queue and the activity is built and
        // set up from it.
        ARouter.getInstance().build("/stores/detailnew").withString("flag", flag).navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(StoreDetailNewActivity.class, intent).setup().get();
    }

    private static int rows(View root, int id) {
        RecyclerView list = root.findViewById(id);
        // -1 keeps a missing list or a list without an adapter apart from an empty one (0), so a
        // wait for "== 2" or ">= 1" cannot pass before the list is set up.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void detailShowsItsTabsAndSavesOnTheServerWhenSignedIn() {
        StandIn.signIn();
        Activity screen = open("acme-shoes");
        TabLayout tabs = screen.findViewById(R.id.tablayout_store);
        StandIn.await(() -> tabs.getTabCount() == 3);
        assertEquals("Acme Shoes", ((TextView) screen.findViewById(R.id.tv_store_name_1)).getText().toString());
        StandIn.await(() -> rows(screen.getWindow().getDecorView(), R.id.rycv_cash_back_categories_store) == 2);

        View save = screen.findViewById(R.id.tv_store_save_1);
        // The starting state is read from the server, not assumed: favourites maps user "1001" to
        // saved keys, and a user with no entry counts as not saved.
        boolean saved = StandIn.server().favourites.getOrDefault("1001", Collections.emptySet()).contains("store:1");
        assertEquals(saved, save.isSelected());
        // Two clicks toggle the state and back (false to true to false, say), so the server's
        // favourites end as they began.
        for (int i = 0; i < 2; i++) {
            save.performClick();
            // The lambda below cannot capture saved, which changes each round, so it gets this
            // effectively final copy.
            boolean now = !saved;
            StandIn.await(() -> save.isSelected() == now && save.isEnabled());
            assertEquals(now, StandIn.server().favourites.get("1001").contains("store:1"));
            saved = now;
        }
    }

    @Test
    public void signedOutSaveStaysOffTheServer() {
        Activity screen = open("book-corner");
        TabLayout tabs = screen.findViewById(R.id.tablayout_store);
        StandIn.await(() -> tabs.getTabCount() == 1);
        screen.findViewById(R.id.tv_store_save_1).performClick();
        // With no sign-in and the session cleared in start(), the click leaves the button
        // unselected and store:2 is not added for user 1001.
        assertFalse(screen.findViewById(R.id.tv_store_save_1).isSelected());
        assertFalse(StandIn.server().favourites.getOrDefault("1001", Collections.emptySet()).contains("store:2"));
    }

    private View show(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction at once, so getView() below returns the fragment's
        // inflated view rather than null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    @Test
    public void couponsAndHotDealsAndRebateStoresList() {
        // Without a context, navigation() returns the routed fragment instance, hence the cast.
        View coupons = show((Fragment) ARouter.getInstance().build("/stores/Coupon").withString("id", "1").navigation());
        StandIn.await(() -> rows(coupons, R.id.rycv_store_deal) >= 1);
        View deals = show((Fragment) ARouter.getInstance().build("/stores/deal").withString("id", "1").navigation());
        StandIn.await(() -> rows(deals, R.id.rycv_store_deal) >= 1);
        View stores = show((Fragment) ARouter.getInstance().build("/stores/rebate").navigation());
        StandIn.await(() -> rows(stores, R.id.rycv_store_deal) >= 2);
    }

    /** A copy of Acme Shoes under the id (its flag too) with n of its deals, the given one repeated. */
    private static void addStore(String id, int deal, int n) {
        JsonObject store = StandIn.server().stores.get("1").deepCopy();
        store.addProperty("id", id);
        // The flag is set to the id, so one string serves both open() and the fragments' id extra.
        store.addProperty("flag", id);
        JsonArray deals = new JsonArray();
        for (int i = 0; i < n; i++) {
            // The same JsonElement is added each time, so all n entries are one object and an edit
            // to one shows in all; n = 31 gives 31 copies of one deal.
            deals.add(store.getAsJsonArray("deals").get(deal));
        }
        store.add("deals", deals);
        StandIn.server().stores.put(id, store);
    }

    /** A store whose deals are all hot: the store, deals and coupon tabs. */
    @Test
    public void aStoreWithOnlyHotDealsHasItsDealsTab() {
        addStore("hot-only", 0, 1);
        // With n = 1 this marks the only deal, so every deal of the store is hot.
        StandIn.server().stores.get("hot-only").getAsJsonArray("deals").get(0).getAsJsonObject().addProperty("hot", "1");
        try {
            TabLayout tabs = open("hot-only").findViewById(R.id.tablayout_store);
            StandIn.await(() -> tabs.getTabCount() == 3);
        } finally {
            // Removed in finally so that a failed wait does not leave the extra store in the
            // server's map for later tests.
            StandIn.server().stores.remove("hot-only");
        }
    }

    /** A coupon page that fails on the network is asked again (as the load-more footer's retry does). */
    @Test
    public void aFailedCouponPageIsAskedAgain() {
        // 31 deals is one more than the 30 rows awaited for the first page, so exactly one row has
        // to come from a second page.
        addStore("coupons", 0, 31);
        try {
            View coupons = show((Fragment) ARouter.getInstance().build("/stores/Coupon").withString("id", "coupons").navigation());
            RecyclerView list = coupons.findViewById(R.id.rycv_store_deal);
            StandIn.await(() -> rows(coupons, R.id.rycv_store_deal) == 30);
            System.setProperty("eldefen.api", "http://127.0.0.1:1/");
            relayout(list);
            System.setProperty("eldefen.api", StandIn.server().apiUrl());
            // The relayout is repeated inside the wait so the last row is bound again and can ask
            // for the page again until the 31st row arrives.
            StandIn.await(() -> { relayout(list); return rows(coupons, R.id.rycv_store_deal) == 31; });
        } finally {
            StandIn.server().stores.remove("coupons");
        }
    }

    private static void relayout(RecyclerView list) {
        // notifyDataSetChanged followed by a measure and layout at a fixed 480 by 8000 px rebinds
        // the rows; the tall height is there so rows down to the last one can be bound and ask for
        // the next page.
        list.getAdapter().notifyDataSetChanged();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
    }
}
