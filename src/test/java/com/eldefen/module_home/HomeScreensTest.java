/*
 * Drives module_home's screens and tab fragments under Robolectric against the StandIn server.
 * Screens opened by RouterNavigator are rebuilt from the recorded intent by started(), fragments
 * are attached to a bare host by show(), and each test waits with StandIn.await for its
 * asynchronous loads. Several tests add deals or change user 1001's favourites on the server, then
 * restore them so later tests read the seed data. A paging failure is simulated by pointing the
 * eldefen.api property at a closed port while one page is requested.
 */
package com.eldefen.module_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eldefen.StandIn;
import com.eldefen.lib_common.RouterNavigator;
import com.eldefen.lib_common.network.model.deal.DealItemModel;
import com.eldefen.lib_common.widget.DealPosterDlg;
import com.eldefen.module_home.activity.DealDetailActivity;
import com.eldefen.module_home.activity.HotDealActivity;
import com.eldefen.module_home.adapter.CategorySectionEntity;
import com.eldefen.module_home.fragment.HomeCategoryFragment;
import com.eldefen.module_home.fragment.HomeDealListFragment;
import com.eldefen.module_home.fragment.HomeStoreFragment;
import com.eldefen.module_home.activity.DealAllCategoryActivity;
import com.eldefen.module_home.activity.LuxuryActivity;
import com.eldefen.module_home.fragment.HomeMainFragment;
import com.eldefen.lib_common.network.UserSession;
import com.eldefen.lib_common.network.model.user.UserIfModel;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import com.eldefen.lib_common.network.model.store.StoreItemModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import android.os.Looper;
import com.eldefen.lib_common.event.CollectionChangedEvent;
import com.google.gson.JsonObject;
import org.greenrobot.eventbus.EventBus;

/** module_home's screens, opened by their routes against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    @Before
    public void startServer() {
        // The session is not cleared here. Tests that depend on it clear or set UserSession
        // themselves.
        StandIn.server();
    }

    /** The activity the last navigation started, built from its intent. */
    private static <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Checking the class before building it makes a wrong route fail with a clear assertion
        // rather than a cast error.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The status text a MultipleStatusView shows, or "" while it shows its content. */
    private static String status(Activity a) {
        ViewGroup msv = a.findViewById(R.id.msv);
        for (int i = 0; i < msv.getChildCount(); i++) {
            View v = msv.getChildAt(i);
            // Only a visible TextView without an id counts. Returning "" when none matches means
            // the content is showing.
            if (v.getVisibility() == View.VISIBLE && v instanceof TextView && v.getId() == View.NO_ID) {
                return ((TextView) v).getText().toString();
            }
        }
        return "";
    }

    /** Taps the MultipleStatusView's error view (its retry). */
    private static void retry(Activity a) {
        ViewGroup msv = a.findViewById(R.id.msv);
        for (int i = 0; i < msv.getChildCount(); i++) {
            if (msv.getChildAt(i).getVisibility() == View.VISIBLE) {
                // Every visible child is clicked. performClick returns false when a view has no
                // click listener, so a view without a retry fails here.
                assertTrue(msv.getChildAt(i).performClick());
            }
        }
    }

    @Test
    public void dealDetailShowsTheServersDealAndItsPoster() {
        RouterNavigator.INSTANCE.openDiscountDetail(RuntimeEnvironment.getApplication(), "103", "");
        DealDetailActivity detail = started(DealDetailActivity.class);
        // The deal loads after setup returns, so the test waits for the title.
        StandIn.await(() -> text(detail, R.id.tv_deal_detail_title).length() > 0);
        assertEquals("Silk scarf", text(detail, R.id.tv_deal_detail_title));
        // 120 against a previous price of 160 gives the 25% off shown below; prices carry the
        // currency code with no space.
        assertEquals("USD120.00", text(detail, R.id.tv_deal_detail_sale));
        assertEquals("USD160.00", text(detail, R.id.tv_deal_detail_was));
        assertEquals("25% off", text(detail, R.id.tv_deal_detail_discount));
        assertEquals("Acme Shoes", text(detail, R.id.tv_deal_detail_store));
        assertEquals("5%", text(detail, R.id.tv_deal_detail_rebate));
        detail.findViewById(R.id.tv_deal_detail_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DealPosterDlg);
    }

    @Test
    public void anUnknownDealShowsTheErrorViewWithRetry() {
        // No deal 999 exists on the server, so the load ends in the error view.
        RouterNavigator.INSTANCE.openDiscountDetail(RuntimeEnvironment.getApplication(), "999", "");
        DealDetailActivity detail = started(DealDetailActivity.class);
        String error = detail.getString(R.string.status_error);
        StandIn.await(() -> error.equals(status(detail)));
        // Retry reloads the same unknown id, so the error view is expected again.
        retry(detail);
        StandIn.await(() -> error.equals(status(detail)));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void hotDealsListMostClickedFirstAndOpenTheDeal() {
        // Built directly rather than routed; the activity loads its list during setup.
        HotDealActivity hot = Robolectric.buildActivity(HotDealActivity.class).setup().get();
        RecyclerView list = hot.findViewById(R.id.rycv_hot_deals);
        BaseQuickAdapter<DealItemModel, ?> adapter = (BaseQuickAdapter<DealItemModel, ?>) list.getAdapter();
        StandIn.await(() -> !adapter.getData().isEmpty());
        List<DealItemModel> deals = adapter.getData();
        assertEquals("Wireless earbuds", deals.get(0).getTitle());
        assertEquals(5, deals.size());
        adapter.getOnItemClickListener().onItemClick(adapter, list, 0);
        // Tapping row 0 starts the deal screen with the deal's id in the "id" extra.
        assertEquals("102", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("id"));
    }

    /** The categories tab: the deal categories, then the special areas, each under its header. */
    @SuppressWarnings("unchecked")
    @Test
    public void categoriesShowTheCategoriesThenTheAreas() {
        Fragment fragment = show(new HomeCategoryFragment());
        RecyclerView list = fragment.getView().findViewById(R.id.rycv_category);
        BaseQuickAdapter<CategorySectionEntity, ?> adapter = (BaseQuickAdapter<CategorySectionEntity, ?>) list.getAdapter();
        // Six rows: a header, three categories, a second header, then one area, as the index
        // checks below show.
        StandIn.await(() -> adapter.getData().size() == 6);
        List<CategorySectionEntity> rows = adapter.getData();
        assertEquals("Category", rows.get(0).header);
        assertEquals("Fashion", rows.get(1).t.getName());
        assertEquals("Area", rows.get(4).header);
        assertEquals("Gift ideas", rows.get(5).t.getName());
    }

    /** A category's list (as the category tabs embed it): that category's deals, newest first. */
    @SuppressWarnings("unchecked")
    @Test
    public void dealListShowsItsCategorysDeals() {
        HomeDealListFragment fragment = new HomeDealListFragment();
        Bundle args = new Bundle();
        args.putString("id", "1");
        args.putString("is_luxury", "0");
        // The arguments must be set before show() attaches the fragment, because it reads them
        // when it loads.
        fragment.setArguments(args);
        show(fragment);
        RecyclerView list = fragment.requireView().findViewById(R.id.rycv_deal);
        BaseQuickAdapter<DealItemModel, ?> adapter = (BaseQuickAdapter<DealItemModel, ?>) list.getAdapter();
        StandIn.await(() -> !adapter.getData().isEmpty());
        assertEquals("Silk scarf", adapter.getData().get(0).getTitle());
        assertEquals("Trail shoes", adapter.getData().get(1).getTitle());
        assertEquals(2, adapter.getData().size());
    }

    /** The stores hub: the newest stores first; a row opens the store by its flag. */
    @SuppressWarnings("unchecked")
    @Test
    public void storesHubListsTheNewestStoresAndOpensOne() {
        Fragment fragment = show(new HomeStoreFragment());
        RecyclerView list = fragment.getView().findViewById(R.id.rycv_deal);
        BaseQuickAdapter<StoreItemModel, ?> adapter = (BaseQuickAdapter<StoreItemModel, ?>) list.getAdapter();
        StandIn.await(() -> adapter.getData().size() == 2);
        // Layout binds the rows, so their views can be read. The adapter data alone does not show
        // what a row displays.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals("Book Corner", ((TextView) list.getChildAt(0).findViewById(R.id.tv_store_name)).getText().toString());
        assertEquals("5%", ((TextView) list.getChildAt(1).findViewById(R.id.tv_store_cash_back)).getText().toString());
        // Tapping row 1 starts the store screen with the store's "flag" extra.
        adapter.getOnItemClickListener().onItemClick(adapter, list, 1);
        assertEquals("acme-shoes", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("flag"));
    }

    /** A fragment shown in a plain host, as the app's tabs would show it. */
    private static Fragment show(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs onCreateView before it returns, so callers can use getView at once.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** The category screen opens on the requested category's tab, each tab a category's deal list. */
    @Test
    public void dealCategoriesOpenOnTheRequestedTab() {
        // Asks for category "2", which the screen should open as tab index 1, the second tab.
        RouterNavigator.INSTANCE.openCategoryDeal(RuntimeEnvironment.getApplication(), "2");
        DealAllCategoryActivity screen = started(DealAllCategoryActivity.class);
        ViewPager pager = screen.findViewById(R.id.viewpager_deal);
        // The pager gets its adapter only once the categories have loaded.
        StandIn.await(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Electronics", ((TextView) ((TabLayout) screen.findViewById(R.id.tablayout_deal)).getTabAt(1)
                .getCustomView().findViewById(R.id.tab_title)).getText().toString());
        // Index 1 of the attached fragments must be a category deal list.
        assertTrue(screen.getSupportFragmentManager().getFragments().get(1) instanceof HomeDealListFragment);
    }

    /** The home hub (its route): following, deals and categories, each reached by its own route. */
    @Test
    public void homeHubShowsTheHomeRoutesAsTabs() {
        Fragment hub = show(RouterNavigator.INSTANCE.getHomeFragment());
        assertTrue(hub instanceof HomeMainFragment);
        ViewPager pager = hub.getView().findViewById(R.id.viewpager_deal);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Categories", pager.getAdapter().getPageTitle(2).toString());
        // The third page of the hub must be the categories tab.
        assertTrue(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(2) instanceof HomeCategoryFragment);
    }

    /** Luxury: three luxury tabs, the topic's stores, and its deals repeated eleven times in the carousel. */
    @Test
    public void luxuryShowsItsTabsAndCarousel() {
        RouterNavigator.INSTANCE.openLuxury(RuntimeEnvironment.getApplication());
        LuxuryActivity screen = started(LuxuryActivity.class);
        RecyclerView carousel = screen.findViewById(R.id.rycv_hotsingle_deals);
        StandIn.await(() -> carousel.getAdapter().getItemCount() > 0);
        // The carousel repeats the topic's deals eleven times, so 22 items means two deals.
        assertEquals(22, carousel.getAdapter().getItemCount());
        StandIn.await(() -> ((RecyclerView) screen.findViewById(R.id.rycv_topic_deals)).getAdapter().getItemCount() == 1);
        assertEquals(3, ((ViewPager) screen.findViewById(R.id.viewpager_deal)).getAdapter().getCount());
    }

    /** Following: signed out, the new stores; signed in, the followed stores' newest deals and the stores. */
    @Test
    public void followingShowsNewStoresOrTheFollowedStoresDeals() {
        // Signed out first, when the tab lists new stores instead of deals.
        UserSession.clear();
        Fragment out = show(RouterNavigator.INSTANCE.getAttentionFragment());
        RecyclerView list = out.getView().findViewById(R.id.rycv_attention);
        StandIn.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Book Corner", ((StoreItemModel) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0)).getName());

        // User 1001's favourites live on the server as "store:<id>" entries, and the set is
        // created if absent.
        java.util.Set<String> saved = StandIn.server().favourites.computeIfAbsent("1001", k -> java.util.concurrent.ConcurrentHashMap.newKeySet());
        // A copy used to put the favourites back at the end.
        java.util.Set<String> before = new java.util.HashSet<>(saved);
        saved.clear();
        // Following only store 2 gives three deals and one store.
        saved.add("store:2");
        // The favourites are set before signing in, so the first load already sees them.
        StandIn.signIn();
        Fragment in = show(RouterNavigator.INSTANCE.getAttentionFragment());
        RecyclerView deals = in.getView().findViewById(R.id.rycv_attention);
        RecyclerView stores = in.getView().findViewById(R.id.rycv_favorite_stores);
        StandIn.await(() -> stores.getAdapter().getItemCount() == 1);
        assertEquals(3, deals.getAdapter().getItemCount());
        assertEquals("Laptop sleeve", ((DealItemModel) ((BaseQuickAdapter<?, ?>) deals.getAdapter()).getData().get(0)).getTitle());
        saved.clear();
        saved.addAll(before);
    }

    /** Following, signed in: a failed deals request shows the error view; its retry loads the page again. */
    @Test
    public void followingShowsTheErrorViewAndRetryReloads() {
        UserSession.clear();
        // Saving an empty UserIfModel puts the tab on its signed-in path while the deals request
        // fails, which shows the error view.
        UserSession.save(new UserIfModel());
        Fragment in = show(RouterNavigator.INSTANCE.getAttentionFragment());
        Activity host = in.getActivity();
        StandIn.await(() -> host.getString(R.string.status_error).equals(status(host)));
        // Signing in properly before the retry lets the reload succeed.
        StandIn.signIn();
        retry(host);
        RecyclerView list = in.getView().findViewById(R.id.rycv_attention);
        // Content only counts as restored once the rows are there and the app bar is shown again.
        StandIn.await(() -> list.getAdapter().getItemCount() > 0 && host.findViewById(R.id.appBar).isShown());
        UserSession.clear();
    }

    /** The deals hub: its popular tab lists the most clicked deals first, its newest tab the newest first. */
    @SuppressWarnings("unchecked")
    @Test
    public void dealsHubShowsPopularAndNewestDeals() {
        Fragment hub = show(RouterNavigator.INSTANCE.getDiscountFragment());
        ViewPager pager = hub.getView().findViewById(R.id.viewpager_deal);
        // Expected first titles: tab 0 is popular (most clicks) and tab 1 is newest.
        String[] first = {"Wireless earbuds", "Laptop sleeve"};
        for (int i = 0; i < 2; i++) {
            Fragment page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            // The page's view may not exist yet, so the loop waits for it before reading its list.
            StandIn.await(() -> page.getView() != null);
            BaseQuickAdapter<DealItemModel, ?> adapter = (BaseQuickAdapter<DealItemModel, ?>) ((RecyclerView) page.getView().findViewById(R.id.rycv_deal)).getAdapter();
            // Each tab lists all five seeded deals.
            StandIn.await(() -> adapter.getData().size() == 5);
            assertEquals(first[i], adapter.getData().get(0).getTitle());
        }
    }

    /** Adds n deals of a store to the server, newer and more clicked than the seed's, ending at `end` (seconds). */
    private static List<JsonObject> addDeals(String store, int n, long end) {
        List<JsonObject> added = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            JsonObject d = StandIn.server().homeDeals.get(0).deepCopy();
            // Ids z0, z1, ... keep the added deals apart from the seeded ones, so removeAll takes
            // back only these.
            d.addProperty("id", "z" + i);
            d.addProperty("store", store);
            // Each added deal has a later input time and more clicks than the one before, so the
            // last added sorts first in both newest and popular order.
            d.addProperty("inputtime", 1770000000L + i);
            d.addProperty("clicks", 100 + i);
            d.addProperty("end_time", end);
            added.add(d);
        }
        // They are added to the server's list in place, so callers must remove them afterwards.
        StandIn.server().homeDeals.addAll(added);
        return added;
    }

    /** Binds every row again; the last one asks for the next page (as the load-more footer's retry does). */
    private static void relayout(RecyclerView list) {
        // notifyDataSetChanged rebinds the rows, and the 8000-pixel height binds all of them at
        // once, including the last.
        list.getAdapter().notifyDataSetChanged();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
    }

    /** As relayout, with the network down for the page it asks for. */
    private static void relayoutOffline(RecyclerView list) {
        // The property is restored right after relayout, so only requests made during it fail.
        System.setProperty("eldefen.api", "http://127.0.0.1:1/");
        relayout(list);
        System.setProperty("eldefen.api", StandIn.server().apiUrl());
    }

    /** Hot deals: a later page that fails keeps the rows on screen and is asked again. */
    @Test
    public void hotDealsAskAFailedPageAgain() {
        // Five seeded deals plus eight added make thirteen; the first page shows ten, leaving
        // three for the next page.
        List<JsonObject> added = addDeals("2", 8, 0);
        try {
            HotDealActivity hot = Robolectric.buildActivity(HotDealActivity.class).setup().get();
            RecyclerView list = hot.findViewById(R.id.rycv_hot_deals);
            StandIn.await(() -> list.getAdapter().getItemCount() == 10);
            // The last row asks for page two while offline, so that request fails.
            relayoutOffline(list);
            // Each poll lays out again, which asks for the page anew until the three remaining
            // rows arrive.
            StandIn.await(() -> { relayout(list); return list.getAdapter().getItemCount() == 13; });
            // The failed page leaves the content showing rather than the error view.
            assertEquals("", status(hot));
        } finally {
            StandIn.server().homeDeals.removeAll(added);
        }
    }

    /** Following the given stores (Ann's favourites), signed in; runs the check, then puts them and the deals back. */
    private static void following(List<JsonObject> added, Runnable check, String... stores) {
        Set<String> saved = StandIn.server().favourites.computeIfAbsent("1001", k -> java.util.concurrent.ConcurrentHashMap.newKeySet());
        Set<String> before = new HashSet<>(saved);
        // The saved favourites are replaced by the given stores before signing in, so the tab's
        // first load sees only them.
        saved.clear();
        for (String store : stores) {
            saved.add("store:" + store);
        }
        StandIn.signIn();
        try {
            check.run();
        } finally {
            saved.clear();
            saved.addAll(before);
            UserSession.clear();
            // Removes the deals added for this test along with restoring favourites and session,
            // even if the check failed.
            StandIn.server().homeDeals.removeAll(added);
        }
    }

    /** Following: a failed later page keeps the rows and is asked again; a saved-store change reloads the first page. */
    @Test
    public void followingAsksAFailedPageAgainAndReloadsTheFirstPageOnAChange() {
        // Nine added deals plus store 2's three seeded ones make twelve, with ten on the first
        // page.
        following(addDeals("2", 9, 0), () -> {
            Fragment in = show(RouterNavigator.INSTANCE.getAttentionFragment());
            RecyclerView list = in.getView().findViewById(R.id.rycv_attention);
            StandIn.await(() -> list.getAdapter().getItemCount() == 10);
            relayoutOffline(list);
            // Each poll lays out again until the remaining two rows load.
            StandIn.await(() -> { relayout(list); return list.getAdapter().getItemCount() == 12; });
            assertEquals("", status(in.getActivity()));
            // A CollectionChangedEvent makes the tab reload from the first page, which brings it
            // back to ten rows.
            EventBus.getDefault().post(new CollectionChangedEvent());
            StandIn.await(() -> list.getAdapter().getItemCount() == 10);
        }, "2");
    }

    /** Following: a deal whose store the server lacks is shown; its countdown stops once the tab's view goes. */
    @Test
    public void followingShowsADealWithoutItsStoreAndStopsItsCountdownWhenClosed() {
        // One deal for store 9, which has no store on the server. It ends an hour from now, in
        // seconds, so its countdown is running.
        following(addDeals("9", 1, System.currentTimeMillis() / 1000 + 3600), () -> {
            Fragment in = show(RouterNavigator.INSTANCE.getAttentionFragment());
            RecyclerView list = in.getView().findViewById(R.id.rycv_attention);
            StandIn.await(() -> list.getAdapter().getItemCount() == 1);
            relayout(list);
            // The countdown text is read from the bound row before the fragment is removed.
            TextView end = list.getChildAt(0).findViewById(R.id.tv_end_time);
            String left = end.getText().toString();
            // Removing the fragment destroys its view, and the countdown must stop with it.
            in.getFragmentManager().beginTransaction().remove(in).commitNow();
            // Advancing the main looper by two minutes would tick a running countdown, so an
            // unchanged text shows it stopped.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
            assertEquals(left, end.getText().toString());
        }, "9");
    }
}
