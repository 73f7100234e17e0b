/*
 * Opens MainActivity at a chosen tab position with Ann signed in, then checks each tab's figures,
 * paging, sorting and clicks against the data StandIn's server returns. The static helpers do four
 * jobs: find the view of the visible fragment, read a text or an adapter count, replay a pull-up
 * gesture, and wait a fixed time for late replies. Tests that need more rows add copies of a
 * server record under ids starting with "x". They remove those copies in a finally block, so the
 * additions never outlive the test, even when an assertion fails.
 */
package com.eldefen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldefen.common.HtAppcation;
import com.eldefen.db.CategoryDB;
import com.eldefen.fragment.AroundFragment;
import com.eldefen.fragment.HomeFragment;
import com.eldefen.fragment.StoreFragment;
import com.eldefen.model.UserObject;
import com.eldefen.widget.PullToRefreshView;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

/** MainActivity's five tabs against the stand-in server, signed in as Ann (uid 1001). */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    private final StandInServer server = StandIn.server();

    @Before
    public void signIn() {
        // The static userObject is replaced before every test, so no user state from an earlier
        // test carries over; uid 1001 is the user whose totals the assertions expect.
        HtAppcation.userObject = new UserObject();
        HtAppcation.userObject.uid = "1001";
        HtAppcation.userObject.username = "Ann";
    }

    static MainActivity open(int position) {
        // The "position" extra chooses the starting tab. In these tests 0 opens home, 1 stores, 2
        // deals, 3 nearby and 4 account.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("position", position);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The view of the tab shown. */
    static View tab(MainActivity a) {
        // Pending transactions are flushed first, so that after a click switches tabs the new
        // fragment is already shown and the old one hidden before the filter runs.
        a.getSupportFragmentManager().executePendingTransactions();
        // Takes the first fragment that is not hidden; get() throws, and so fails the test, if
        // every fragment is hidden.
        return a.getSupportFragmentManager().getFragments().stream().filter(f -> !f.isHidden()).findFirst().get().getView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int rows(View root, int id) {
        AdapterView<?> list = root.findViewById(id);
        // Returning -1 keeps "no adapter yet" apart from an empty list, so a wait for 0 rows only
        // passes once data has actually been set.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    /** A finger pulling the list up from its end. */
    static void pullUp(PullToRefreshView refresh) {
        // Scrolling the first child as far as it goes puts the list at its end before the gesture
        // starts.
        refresh.getChildAt(0).scrollTo(0, Integer.MAX_VALUE);
        refresh.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 1000, 0));
        // Together with the down event at y 1000, this move to y 0 is an upward drag of 1000
        // pixels; the up event then releases it through onTouchEvent.
        refresh.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
        refresh.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Lets the answers still on their way arrive. */
    static void settle() {
        // The condition only becomes true once 700 ms have passed, so this is a fixed wait. Tests
        // use it to show that a repeated request added no second page.
        long end = System.currentTimeMillis() + 700;
        StandIn.await(() -> System.currentTimeMillis() > end);
    }

    static void copies(java.util.Map<String, JsonObject> into, String of, int n) {
        for (int i = 0; i < n; i++) {
            // Each copy is a deep copy, so the original record is left untouched. Records keyed by
            // "rest_id" get that field rewritten, others get "id". For example,
            // copies(server.stores, "2", 40) adds x0 to x39 as copies of store 2.
            JsonObject copy = into.get(of).deepCopy();
            copy.addProperty(copy.has("rest_id") ? "rest_id" : "id", "x" + i);
            into.put("x" + i, copy);
        }
    }

    @Test
    public void homeShowsTheUsersTotalsAndTheDoubleRebateStores() {
        MainActivity a = open(0);
        View home = tab(a);
        // Waiting for the leading "$" lets the totals reply arrive before the exact amounts are
        // compared.
        StandIn.await(() -> text(home, R.id.tvEffectedRebate).startsWith("$"));
        assertEquals("$49.20", text(home, R.id.tvEffectedRebate));
        assertEquals("$22.80", text(home, R.id.tvEffectiveRebate));
        assertEquals("$72", text(home, R.id.tvCumulationRebate));
        // Uid 1001 has exactly one double-rebate store, so its "more" button switches to tab 1,
        // whose grid then shows that same single store.
        assertEquals(1, ((android.view.ViewGroup) home.findViewById(R.id.layout2RebateContent)).getChildCount());
        home.findViewById(R.id.ib2RebateMore).performClick();
        assertEquals(1, a.getCurrentTab());
        View stores = tab(a);
        StandIn.await(() -> rows(stores, R.id.gridview) == 1);
        // The "all rebates" layout jumps straight to the account tab, index 4.
        home.findViewById(R.id.layoutRebateAll).performClick();
        assertEquals(4, a.getCurrentTab());
    }

    @Test
    public void storeTabLoadsThirtyStoresAPageAndTheRestOnPullUpAlsoAfterSwitchingType() {
        // Forty extra copies of store 1 are added with ids x0 to x39, which is more than one
        // 30-row page.
        for (int i = 0; i < 40; i++) {
            JsonObject store = server.stores.get("1").deepCopy();
            store.addProperty("id", "x" + i);
            server.stores.put("x" + i, store);
        }
        try {
            MainActivity a = open(1);
            View stores = tab(a);
            StandIn.await(() -> rows(stores, R.id.gridview) == 30);
            StoreFragment fragment = (StoreFragment) a.getSupportFragmentManager().getFragments().get(0);
            // The footer refresh is called directly. 42 rows means the filter covers all 42
            // stores, the 40 copies plus 2 of the server's own, so the second page brings 12 more.
            fragment.onFooterRefresh(stores.findViewById(R.id.refreshView));
            StandIn.await(() -> rows(stores, R.id.gridview) == 42);
            // This third refresh comes after every store has been read; the following steps check
            // that switching type still starts paging again.
            fragment.onFooterRefresh(stores.findViewById(R.id.refreshView));
            // All read: another type starts again at page 1 and pulling up pages it.
            stores.findViewById(R.id.btnAll).performClick();
            StandIn.await(() -> rows(stores, R.id.gridview) == 30);
            // This time the second page of the new type is reached through the gesture helper
            // instead of the direct call.
            pullUp(stores.findViewById(R.id.refreshView));
            StandIn.await(() -> rows(stores, R.id.gridview) == 42);
        } finally {
            // The copies are removed even when an assertion failed, so the server's store map
            // returns to its own records.
            server.stores.keySet().removeIf(id -> id.startsWith("x"));
        }
    }

    @Test
    public void dealsSortByNewestBothWaysAndFilterByCategory() {
        MainActivity a = open(2);
        View deals = tab(a);
        ListView list = deals.findViewById(android.R.id.list);
        // Two deals load. The first click on the newest sort puts "Free shipping" first, and a
        // second click reverses the order so "Running" leads, which covers both directions.
        StandIn.await(() -> rows(deals, android.R.id.list) == 2);
        deals.findViewById(R.id.layoutNew).performClick();
        StandIn.await(() -> text(list.getAdapter().getView(0, null, list), R.id.tvTitle).startsWith("Free shipping"));
        deals.findViewById(R.id.layoutNew).performClick();
        StandIn.await(() -> text(list.getAdapter().getView(0, null, list), R.id.tvTitle).startsWith("Running"));
        deals.findViewById(R.id.layoutCategory).performClick();
        // The category choices open in a popup window, so their list is found through the
        // application's latest popup rather than the tab view.
        ListView categories = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listview_popwindow);
        StandIn.await(() -> categories.getAdapter().getCount() == 4);
        // Picks the third of the four categories. The label shown depends on
        // Constant.sLocal_Language, where "cn" gives the Chinese name and any other value gives
        // "Books".
        categories.getAdapter().getView(2, null, categories).performClick();
        assertEquals("cn".equals(com.eldefen.common.Constant.sLocal_Language) ? "图书" : "Books", text(deals, R.id.tvCategory));
        // No deal falls in that category, so the list drops to 0 rows, which is different from -1
        // for a missing adapter.
        StandIn.await(() -> rows(deals, android.R.id.list) == 0);
    }

    @Test
    public void nearbyRestaurantsLoadAndSortByRebate() {
        MainActivity a = open(3);
        View around = tab(a);
        StandIn.await(() -> rows(around, R.id.listview) == 4);
        // Sorting by rebate puts Bamboo Garden first and Curry House second among the four nearby
        // restaurants; the wait is on row 1 because that row changes.
        around.findViewById(R.id.btnRebate).performClick();
        ListView list = around.findViewById(R.id.listview);
        StandIn.await(() -> "Curry House".equals(text(list.getAdapter().getView(1, null, list), R.id.tvName)));
        assertEquals("Bamboo Garden", text(list.getAdapter().getView(0, null, list), R.id.tvName));
    }

    @Test
    public void accountShowsTheBalance() {
        MainActivity a = open(4);
        View account = tab(a);
        StandIn.await(() -> text(account, R.id.tvEffectedMoney).startsWith("$"));
        // The account tab shows the same two balances as the home tab, $49.20 and $22.80, for uid
        // 1001.
        assertEquals("$49.20", text(account, R.id.tvEffectedMoney));
        assertEquals("$22.80", text(account, R.id.tvEffectiveMoney));
        assertEquals("Ann", text(account, R.id.tvUsername));
    }

    @Test
    public void aPickedAvatarIsUploadedAndKept() throws Exception {
        MainActivity a = open(4);
        tab(a).findViewById(R.id.ivHead).performClick();
        // Tapping the avatar starts ChooseImageActivity for a result. The test then hands back
        // request code 17 with a picName path, as the chooser would.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ChooseImageActivity.class.getName(), pick.getComponent().getClassName());
        File picture = File.createTempFile("face", ".jpg");
        // The picture holds three known bytes, which are compared byte for byte with what the
        // server stored under uid 1001.
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        shadowOf(a).receiveResult(pick, 17, new Intent().putExtra("picName", picture.getPath()));
        // Once the upload is answered, userObject's avatar becomes a path under avatar/1001/.
        StandIn.await(() -> HtAppcation.userObject.avatar.startsWith("avatar/1001/"));
        assertArrayEquals(new byte[] {1, 2, 3}, server.avatars.get("1001").content);
    }

    @Test
    public void theRebateButtonsOpenTheWholeListAfterASummaryPanel() {
        MainActivity a = open(4);
        tab(a).findViewById(R.id.layoutPending).performClick();
        // The "object" extra carries the rebate state to show: "pending" from the account tab and
        // "available" from the home tab. The two list buttons pass no extra, which opens the whole
        // list.
        assertEquals("pending", shadowOf(a).getNextStartedActivity().getStringExtra("object"));
        tab(a).findViewById(R.id.btnRebate).performClick();
        assertNull(shadowOf(a).getNextStartedActivity().getStringExtra("object"));
        MainActivity b = open(0);
        tab(b).findViewById(R.id.layoutRebateAvailable).performClick();
        assertEquals("available", shadowOf(b).getNextStartedActivity().getStringExtra("object"));
        tab(b).findViewById(R.id.ibRebateMore).performClick();
        assertNull(shadowOf(b).getNextStartedActivity().getStringExtra("object"));
    }

    @Test
    public void aRecreatedHomeViewShowsItsStoresAndDeals() {
        MainActivity a = open(0);
        // The home fragment is found by its type rather than by visibility, because the same
        // instance is reused through the detach and attach below.
        Fragment home = a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeFragment).findFirst().get();
        StandIn.await(() -> ((ViewGroup) home.getView().findViewById(R.id.layoutDealContent)).getChildCount() == 2);
        // Detaching and attaching with commitNow rebuilds the fragment's view. The new view must
        // fill again with 2 deals and 1 double-rebate store.
        a.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        StandIn.await(() -> ((ViewGroup) home.getView().findViewById(R.id.layoutDealContent)).getChildCount() == 2);
        assertEquals(1, ((ViewGroup) home.getView().findViewById(R.id.layout2RebateContent)).getChildCount());
    }

    @Test
    public void storesShowOnePageWhenATabOrThePullIsRepeatedBeforeTheAnswer() {
        // Copies of store 2 are used here so that the fast type switches below have enough rows to
        // show a doubled page.
        copies(server.stores, "2", 40);
        try {
            MainActivity a = open(1);
            View stores = tab(a);
            StandIn.await(() -> rows(stores, R.id.gridview) == 30);
            // Two type clicks are made before either reply arrives. If both replies were appended,
            // the grid would hold more than 30 rows after settling.
            stores.findViewById(R.id.btn2Rebate).performClick();
            stores.findViewById(R.id.btnAll).performClick();
            settle();
            assertEquals(30, rows(stores, R.id.gridview));
            StoreFragment fragment = (StoreFragment) a.getSupportFragmentManager().getFragments().get(0);
            // Two footer refreshes back to back: 42 = 30 + 12 shows that the second pull added no
            // duplicate page.
            fragment.onFooterRefresh(stores.findViewById(R.id.refreshView));
            fragment.onFooterRefresh(stores.findViewById(R.id.refreshView));
            settle();
            assertEquals(42, rows(stores, R.id.gridview));
        } finally {
            server.stores.keySet().removeIf(id -> id.startsWith("x"));
        }
    }

    @Test
    public void nearbyRestaurantsPageOnceWhenPulledTwice() {
        // Eight copies of restaurant 21 join the 4 nearby restaurants, making 12: the first page
        // shows 10, and one more page should add only the last 2.
        copies(server.rests, "21", 8);
        try {
            MainActivity a = open(3);
            View around = tab(a);
            StandIn.await(() -> rows(around, R.id.listview) == 10);
            AroundFragment fragment = (AroundFragment) a.getSupportFragmentManager().getFragments().get(0);
            fragment.onFooterRefresh(around.findViewById(R.id.refreshView));
            fragment.onFooterRefresh(around.findViewById(R.id.refreshView));
            settle();
            assertEquals(12, rows(around, R.id.listview));
        } finally {
            server.rests.keySet().removeIf(id -> id.startsWith("x"));
        }
    }

    @Test
    public void dealsPageOnceWhenTheEndShowsTwiceAndListEveryCategory() {
        // With five extra copies of store 1 the first deals page holds 10 rows, and one more page
        // brings it to 12.
        copies(server.stores, "1", 5);
        // CategoryDB is cleared first. The loop then opens a fresh MainActivity twice, so the four
        // categories are checked both right after the clear and on a second pass.
        CategoryDB.clearDB();
        try {
            for (int fetched = 0; fetched < 2; fetched++) {
                View deals = tab(open(2));
                ListView list = deals.findViewById(android.R.id.list);
                StandIn.await(() -> rows(deals, android.R.id.list) == 10);
                // onScroll with first row 0, 10 visible and 10 in total reports that the list end
                // is shown. It is sent twice to check that only one page is fetched.
                shadowOf(list).getOnScrollListener().onScroll(list, 0, 10, 10);
                shadowOf(list).getOnScrollListener().onScroll(list, 0, 10, 10);
                settle();
                assertEquals(12, rows(deals, android.R.id.list));
                deals.findViewById(R.id.layoutCategory).performClick();
                ListView categories = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                        .getContentView().findViewById(R.id.listview_popwindow);
                StandIn.await(() -> categories.getAdapter().getCount() == 4);
            }
        } finally {
            server.stores.keySet().removeIf(id -> id.startsWith("x"));
        }
    }

    @Test
    public void anAccountAnswerAfterLeavingIsLeftAlone() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("position", 4);
        ActivityController<MainActivity> account = Robolectric.buildActivity(MainActivity.class, intent).setup();
        tab(account.get()).findViewById(R.id.btnApply).performClick();
        // Result code 6402, which ApplyCashActivity sets on success, is handed back. The activity
        // is then destroyed before any reply, and the test passes if settle() ends without an
        // exception from that late answer.
        shadowOf(account.get()).receiveResult(shadowOf(account.get()).getNextStartedActivityForResult().intent, 6402, null);
        account.destroy();
        settle();
    }

    @Test
    public void aFailedAvatarUploadIsReported() throws Exception {
        MainActivity a = open(4);
        tab(a).findViewById(R.id.ivHead).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        File picture = File.createTempFile("face", ".jpg");
        // The API address is pointed at port 1 on the local host so the upload cannot connect; the
        // finally block restores the server's own address.
        System.setProperty("eldefen.api", "http://127.0.0.1:1/api/");
        try {
            shadowOf(a).receiveResult(pick, 17, new Intent().putExtra("picName", picture.getPath()));
            StandIn.await(() -> a.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("eldefen.api", server.apiUrl());
        }
    }
}
