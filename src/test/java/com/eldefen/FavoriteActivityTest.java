/*
 * Robolectric tests for the favourites screen and its three tabs of stores, local restaurants and
 * deals; given a title, the same screen serves a search. The tests drive tabs and rows through the
 * view tree and read the saved entries the server keeps per uid, as strings prefixed by their
 * kind. They wait with StandIn.await for counts that change after replies, and tests that add
 * server data restore it in a finally block.
 */
package com.eldefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.eldefen.common.HtAppcation;
import com.eldefen.fragment.FavDealFragment;
import com.eldefen.fragment.FavLocalFragment;
import com.eldefen.fragment.FavStoreFragment;
import com.eldefen.model.UserObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StandInServer;

/** Favourites and search results in their three tabs against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {
    private final StandInServer server = StandIn.server();

    @Before
    public void signIn() {
        HtAppcation.userObject = new UserObject();
        HtAppcation.userObject.uid = "1002";
    }

    /**
     * Finds the tab's fragment among those the manager holds and returns its list, or null while
     * that tab has no view yet.
     */
    private static AbsListView list(FavoriteActivity a, Class<? extends Fragment> tab) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f) && f.getView() != null) {
                return f.getView().findViewById(android.R.id.list);
            }
        }
        return null;
    }

    private static int rows(FavoriteActivity a, Class<? extends Fragment> tab) {
        AbsListView list = list(a, tab);
        // -1 marks a tab that isn't ready, so a wait for 0 rows can't pass before the tab has
        // loaded.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    @Test
    public void removingFavouritesTakesThemOffTheServerAndTheList() {
        FavoriteActivity a = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        StandIn.await(() -> rows(a, FavStoreFragment.class) == 2);
        AbsListView stores = list(a, FavStoreFragment.class);
        // A fresh view of row 0 is built from the adapter so its save button can be tapped without
        // laying out the list.
        stores.getAdapter().getView(0, null, stores).findViewById(R.id.btnFav).performClick();
        StandIn.await(() -> rows(a, FavStoreFragment.class) == 1);
        assertEquals(1, server.favourites.get("1002").stream().filter(f -> f.startsWith("store:")).count());

        a.findViewById(R.id.btnLocal).performClick();
        StandIn.await(() -> rows(a, FavLocalFragment.class) == 2);
        AbsListView rests = list(a, FavLocalFragment.class);
        rests.getAdapter().getView(0, null, rests).findViewById(R.id.btnFav).performClick();
        // Removing a restaurant asks first, and the latest dialog's sure_textview confirms it; the
        // store above was removed without asking.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_textview).performClick();
        StandIn.await(() -> rows(a, FavLocalFragment.class) == 1);
        assertEquals(1, server.favourites.get("1002").stream().filter(f -> f.startsWith("rest:")).count());
    }

    @Test
    public void aSearchMarksTheSavedStoresAndRestaurants() {
        // Store 1 and restaurant 21 are saved first, so the row each search finds must show its
        // save button selected.
        server.favourites.get("1002").addAll(java.util.Arrays.asList("store:1", "rest:21"));
        FavoriteActivity store = Robolectric.buildActivity(FavoriteActivity.class, new Intent().putExtra("title", "acme")).setup().get();
        StandIn.await(() -> rows(store, FavStoreFragment.class) == 1);
        AbsListView stores = list(store, FavStoreFragment.class);
        assertTrue(stores.getAdapter().getView(0, null, stores).findViewById(R.id.btnFav).isSelected());
        FavoriteActivity rest = Robolectric.buildActivity(FavoriteActivity.class, new Intent().putExtra("title", "bamboo")).setup().get();
        StandIn.await(() -> rows(rest, FavLocalFragment.class) == 1);
        AbsListView rests = list(rest, FavLocalFragment.class);
        assertTrue(rests.getAdapter().getView(0, null, rests).findViewById(R.id.btnFav).isSelected());
    }

    @Test
    public void aSearchOpensTheTabWithHitsAndAnEmptyOneSaysSo() {
        FavoriteActivity hits = Robolectric.buildActivity(FavoriteActivity.class, new Intent().putExtra("title", "noodles")).setup().get();
        assertEquals("noodles", ((TextView) hits.findViewById(R.id.tvTitle)).getText().toString());
        StandIn.await(() -> rows(hits, FavLocalFragment.class) == 1);
        // This search finds a restaurant, so the local tab is the one selected.
        assertTrue(hits.findViewById(R.id.btnLocal).isSelected());

        FavoriteActivity none = Robolectric.buildActivity(FavoriteActivity.class, new Intent().putExtra("title", "zzz")).setup().get();
        StandIn.await(() -> rows(none, FavStoreFragment.class) == 0);
        assertTrue(none.findViewById(R.id.btnStore).isSelected());
        View empty = list(none, FavStoreFragment.class).getEmptyView();
        TextView text = empty.findViewById(R.id.tvEmpty);
        // The empty text is filled in later, so it is awaited before the empty view, its text and
        // the hidden list are checked.
        StandIn.await(() -> text.getText().length() > 0);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(none.getString(R.string.empty_default), text.getText().toString());
        assertFalse(list(none, FavStoreFragment.class).isShown());
    }

    @Test
    public void savedDealsAndRestaurantsPageOnceEach() {
        // The server's live set, and a copy of it that finally uses to drop the entries added
        // here.
        java.util.Set<String> saved = server.favourites.get("1002"), before = new java.util.HashSet<>(saved);
        MainTabsTest.copies(server.stores, "1", 12);
        MainTabsTest.copies(server.rests, "21", 10);
        // Extra saved entries: one deal and ten restaurants x0 to x9.
        saved.add("deal:12");
        for (int i = 0; i < 10; i++) {
            saved.add("rest:x" + i);
        }
        try {
            FavoriteActivity a = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
            a.findViewById(R.id.btnDeals).performClick();
            StandIn.await(() -> rows(a, FavDealFragment.class) == 10);
            AbsListView deals = list(a, FavDealFragment.class);
            // Two end-of-list scrolls in a row (first 0, 10 visible, 10 in all) must fetch the
            // next page once: after settling, the deal tab holds 13 rows.
            shadowOf(deals).getOnScrollListener().onScroll(deals, 0, 10, 10);
            shadowOf(deals).getOnScrollListener().onScroll(deals, 0, 10, 10);
            MainTabsTest.settle();
            assertEquals(13, rows(a, FavDealFragment.class));
            a.findViewById(R.id.btnLocal).performClick();
            StandIn.await(() -> rows(a, FavLocalFragment.class) >= 10);
            AbsListView rests = list(a, FavLocalFragment.class);
            shadowOf(rests).getOnScrollListener().onScroll(rests, 0, 10, 10);
            // One more page brings the restaurant tab to exactly the number of saved restaurant
            // entries.
            StandIn.await(() -> rows(a, FavLocalFragment.class) == saved.stream().filter(f -> f.startsWith("rest:")).count());
        } finally {
            // Drops the store and restaurant keys starting with x and the saved entries added
            // above, so the server's data is as it was before the test.
            server.stores.keySet().removeIf(id -> id.startsWith("x"));
            server.rests.keySet().removeIf(id -> id.startsWith("x"));
            saved.retainAll(before);
        }
    }

    @Test
    public void eachTabListensOnceHoweverOftenTheScreenResumes() {
        ActivityController<FavoriteActivity> c = Robolectric.buildActivity(FavoriteActivity.class).setup();
        c.get().findViewById(R.id.btnDeals).performClick();
        c.get().findViewById(R.id.btnLocal).performClick();
        // After two pause and resume cycles, the three opened tabs must hold exactly three
        // receivers for language_change, one each.
        c.pause().resume().pause().resume();
        assertEquals(3, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("language_change")).size());
    }

    @Test
    public void aSaveAnsweredAfterLeavingIsLeftAlone() {
        java.util.Set<String> saved = server.favourites.get("1002"), before = new java.util.HashSet<>(saved);
        try {
            // There is no assertion: for the store and deal tabs a save is tapped and the screen
            // destroyed before settling, and the test passes if the late answer throws nothing.
            for (Class<? extends Fragment> tab : java.util.Arrays.asList(FavStoreFragment.class, FavDealFragment.class)) {
                ActivityController<FavoriteActivity> c = Robolectric.buildActivity(FavoriteActivity.class).setup();
                c.get().findViewById(R.id.btnDeals).performClick();
                c.get().findViewById(tab == FavStoreFragment.class ? R.id.btnStore : R.id.btnDeals).performClick();
                StandIn.await(() -> rows(c.get(), tab) > 0);
                AbsListView list = list(c.get(), tab);
                list.getAdapter().getView(0, null, list).findViewById(R.id.btnFav).performClick();
                c.destroy();
                MainTabsTest.settle();
            }
        } finally {
            // Puts back any saved entries the taps removed.
            saved.addAll(before);
        }
    }
}
