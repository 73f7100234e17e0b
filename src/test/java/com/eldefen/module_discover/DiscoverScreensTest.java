/*
 * Drives the discover module's screens under Robolectric against the StandIn server. Screens are
 * opened through ARouter or RouterNavigator; the recorded intent is turned into a real activity,
 * and StandIn.await waits for asynchronous loads to appear in adapters, views, toasts or dialogs.
 * Each test starts from the server with an empty session, and signed-in cases call StandIn.signIn
 * first. The later tests follow the claim flow: restaurant detail, album, photo submission, the
 * created order and its detail.
 */
package com.eldefen.module_discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eldefen.R;
import com.eldefen.MainActivity;
import com.eldefen.StandIn;
import com.eldefen.lib_common.RouterNavigator;
import com.eldefen.lib_common.network.UserSession;
import com.eldefen.lib_common.network.model.transfer.RestListItemModel;
import com.eldefen.lib_common.network.model.transfer.RestListOrderItemModel;
import com.eldefen.module_discover.activity.RestListActive;
import com.eldefen.module_discover.activity.SearchRestActivity;
import com.eldefen.module_discover.state.ListState;
import com.huantansheng.easyphotos.EasyPhotos;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The partner restaurants list, its search and the reward orders, opened by their routes. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverScreensTest {
    /**
     * The Robolectric application. Navigations are started from it, and the started intents are
     * read back from its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        StandIn.server();
        UserSession.clear();
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(String path) throws ClassNotFoundException {
        // Under Robolectric, navigation only records the started intent; started() builds the
        // activity from it.
        ARouter.getInstance().build(path).navigation(app);
        return started();
    }

    /** The screen the app started last, created from its intent. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T started() throws ClassNotFoundException {
        // getNextStartedActivity consumes the intent, so each call returns the next one. If
        // nothing was started it is null, and the next line throws.
        android.content.Intent intent = shadowOf(app).getNextStartedActivity();
        // The class comes from the intent's component name. The caller's declared type is
        // therefore unchecked, and a mismatch fails only where the result is used.
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> rows(Activity screen) {
        // Every list screen used here, including search and orders, uses this same RecyclerView
        // id.
        RecyclerView list = screen.findViewById(R.id.rycv_recommend_stores);
        return ((BaseQuickAdapter<T, ?>) list.getAdapter()).getData();
    }

    @Test
    public void restaurantsPageByCursorAndSearch() throws Exception {
        RestListActive list = open("/discover/restlist");
        // Showing the last row asks for the next page, after the cursor of the first.
        StandIn.await(() -> rows(list).size() == 4 && list.getLast_id().isEmpty());
        // The empty last_id shows that the second page was the final one, and row 3 is its last
        // restaurant.
        assertEquals("Dragon Noodles", ((RestListItemModel) rows(list).get(3)).getRest_name());
        assertEquals("10", ((RestListItemModel) rows(list).get(0)).getRebate());

        SearchRestActivity search = open("/discover/restlist/search");
        // The search screen shows two rows before any key is entered.
        StandIn.await(() -> rows(search).size() == 2);
        search.setKey("curry");
        // setKey alone does not search. searchAction sends the request and replaces the rows.
        search.searchAction();
        StandIn.await(() -> rows(search).size() == 1);
        assertEquals("Curry House", ((RestListItemModel) rows(search).get(0)).getRest_name());
        search.setKey("nothing here");
        search.searchAction();
        // A key that matches nothing empties the list rather than keeping the previous rows.
        StandIn.await(() -> rows(search).isEmpty());
    }

    @Test
    public void aFailedNextPageIsAskedForAgain() {
        // The first page comes before the list is shown; the next, asked as it shows, fails.
        ActivityController<RestListActive> opened = Robolectric.buildActivity(RestListActive.class).create();
        // Waiting here makes sure the first page has loaded before the address is broken.
        StandIn.await(() -> rows(opened.get()).size() == 2);
        // The test relies on the base URL being read from this property for each request. Port 1
        // on localhost refuses connections, so the next request fails.
        String api = System.getProperty("eldefen.api");
        System.setProperty("eldefen.api", "http://127.0.0.1:1/api/");
        // finally restores the address even if await times out, so later tests still reach the
        // server.
        try {
            opened.start().resume().visible();
            // The failed page shows a toast, and any toast ends the wait.
            StandIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            System.setProperty("eldefen.api", api);
        }
        ((RecyclerView) opened.get().findViewById(R.id.rycv_recommend_stores)).getAdapter().notifyDataSetChanged();
        // Rebinding shows the last row again, which asks for the failed page once more. Four rows
        // prove it arrived.
        StandIn.await(() -> rows(opened.get()).size() == 4);
    }

    @Test
    public void ordersListTheSignedInUsersOrdersNewestFirst() throws Exception {
        StandIn.signIn("ann@example.com");
        Activity orders = open("/discover/restlist/order");
        // Only the signed-in user's two orders are listed.
        StandIn.await(() -> rows(orders).size() == 2);
        RestListOrderItemModel newest = (RestListOrderItemModel) rows(orders).get(0);
        assertEquals("Curry House", newest.getName());
        assertEquals("Pending", newest.getCheck_status_name());
    }

    /** The texts of the search bar's visible views: its badge shows the unread count. */
    private static String badge(View root) {
        ViewGroup bar = root.findViewById(R.id.gcb_search_view);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < bar.getChildCount(); i++) {
            View v = bar.getChildAt(i);
            // EditText extends TextView, so it is excluded to keep only labels. Hidden views are
            // skipped, so the result is empty when no badge shows.
            if (v instanceof TextView && !(v instanceof android.widget.EditText) && v.getVisibility() == View.VISIBLE) {
                shown.append(((TextView) v).getText());
            }
        }
        return shown.toString();
    }

    @Test
    public void discoverShowsAdvertsAndTheUnreadCountWhenSignedIn() {
        // The same check runs signed out and then signed in. The session set in the second pass
        // persists, so the order matters.
        for (boolean signedIn : new boolean[] {false, true}) {
            if (signedIn) {
                StandIn.signIn("ann@example.com");
            }
            Fragment fragment = discover();
            // Other tests may have read the user's messages: no unread ones show no badge.
            String count = signedIn ? StandIn.server().unread("1001") : "0", unread = count.equals("0") ? "" : count;
            // Signed out, the badge must be empty. Signed in, it must match the server's count for
            // user 1001, read just before.
            StandIn.await(() -> badge(fragment.getView()).equals(unread));
        }
    }

    /** The discover tab once its two adverts show. */
    private static Fragment discover() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // This route returns a fragment instance instead of starting an activity, so the test
        // hosts it by hand.
        Fragment fragment = (Fragment) ARouter.getInstance().build("/discover/main").navigation();
        // commitNow attaches the fragment synchronously, so getView is non-null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.rycv_discover);
        // The tab counts as ready once its list holds the two adverts.
        StandIn.await(() -> list.getAdapter().getItemCount() == 2);
        return fragment;
    }

    @Test
    public void anAdvertTapOpensItsPage() throws Exception {
        RecyclerView list = discover().getView().findViewById(R.id.rycv_discover);
        BaseQuickAdapter<?, ?> adverts = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The click listener is called directly with a null view, so it must work from the
        // position alone. Row 1 is the second advert.
        adverts.getOnItemClickListener().onItemClick(adverts, null, 1);
        Activity page = started();
        assertEquals("https://example.com/invite", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** The restaurant's detail once loaded, with the album allowed. */
    private Activity restaurant(String id) throws Exception {
        // Granting storage and camera up front keeps the album from stopping on a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        RouterNavigator.INSTANCE.openRestDetail(app, id, "");
        Activity detail = started();
        // The claim button becomes visible only after the detail has loaded.
        StandIn.await(() -> detail.findViewById(R.id.tv_go_buy_how_to).getVisibility() == View.VISIBLE);
        return detail;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void welfareMarksTheTasksDoneAndOpensWhereTheRestAreDone() throws Exception {
        for (boolean signedIn : new boolean[] {false, true}) {
            if (signedIn) {
                StandIn.signIn("ann@example.com");
            }
            Activity welfare = open("/discover/welfare");
            BaseQuickAdapter<ListState, ?> tasks = (BaseQuickAdapter<ListState, ?>) ((RecyclerView) welfare.findViewById(R.id.rycv_welfare)).getAdapter();
            // Ann is signed in and has referrals; nothing tells whether she shopped.
            StandIn.await(() -> tasks.getData().get(2).getVisible() == signedIn);
            // Task 0 follows the sign-in state, like task 2, and task 1 stays not done in both
            // passes.
            assertEquals(signedIn, tasks.getData().get(0).getVisible());
            assertFalse(tasks.getData().get(1).getVisible());
            // Tapping the first task starts login when signed out. When signed in, it opens a
            // dialog whose share button starts the friends screen.
            tasks.getOnItemClickListener().onItemClick(tasks, null, 0);
            if (signedIn) {
                ShadowDialog.getLatestDialog().findViewById(R.id.tv_share).performClick();
            }
            // The regex strips everything up to the last dot, leaving the simple class name.
            assertEquals(signedIn ? "FriendTabVisitActivity" : "LoginActivity", shadowOf(app).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
    }

    /** A detail row's value. */
    private static TextView value(Activity screen, int row) {
        // Each detail row is a group whose second child holds the value.
        return (TextView) ((ViewGroup) screen.findViewById(row)).getChildAt(1);
    }

    private static String bill(int bytes) throws Exception {
        File photo = File.createTempFile("bill", ".jpg");
        // Writes the given number of zero bytes. Zero gives the empty picture that the server
        // refuses.
        Files.write(photo.toPath(), new byte[bytes]);
        return photo.getPath();
    }

    /** Submits the photo screen with an amount. */
    private static void submit(Activity photo, String amount) {
        ((TextView) photo.findViewById(R.id.etv_search)).setText(amount);
        // Tapping the submit text sends the amount together with the screen's photo.
        photo.findViewById(R.id.tv_sub_text).performClick();
    }

    @Test
    public void aPhotoExchangeCreatesAnOrder() throws Exception {
        StandIn.signIn("bob@example.com");
        // Queues the photo the album returns when the claim button is tapped.
        EasyPhotos.putPhotos(bill(8));
        restaurant("21").findViewById(R.id.tv_go_buy_how_to).performClick();
        Activity photo = started();
        // Submitting 40 produces the order below with amount 40.00 and rebate 4.00.
        submit(photo, "40");
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null);
        // The main screen is started only after this dialog goes, so the test dismisses it.
        ShadowDialog.getLatestDialog().dismiss();
        StandIn.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        RouterNavigator.INSTANCE.openRestListOrder(app);
        Activity orders = started();
        // The new claim sorts first among the user's two orders.
        StandIn.await(() -> rows(orders).size() == 2);
        RestListOrderItemModel order = (RestListOrderItemModel) rows(orders).get(0);
        assertEquals("Bamboo Garden 40.00 4.00 Pending", order.getName() + " " + order.getAmount() + " " + order.getRebate_amount() + " " + order.getStatus_name());
        // Its detail: a row each, the status in the pending colour, no note.
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) orders.findViewById(R.id.rycv_recommend_stores)).getAdapter();
        adapter.getOnItemClickListener().onItemClick(adapter, null, 0);
        Activity detail = started();
        StandIn.await(() -> value(detail, R.id.gsitv_cash).getText().toString().equals("$40.00"));
        assertEquals("$4.00", value(detail, R.id.gsitv_cash_rebate).getText().toString());
        // ARGB colour of the status text, compared as an int.
        assertEquals(0xFFFFBE6D, value(detail, R.id.gsitv_status).getCurrentTextColor());
        assertEquals(View.GONE, detail.findViewById(R.id.gsitv_type).getVisibility());
        // Claimed: the restaurant's button is off.
        assertFalse(restaurant("21").findViewById(R.id.tv_go_buy_how_to).isEnabled());
    }

    @Test
    public void noPhotoOrAFailedUploadClaimsNothing() throws Exception {
        StandIn.signIn("bob@example.com");
        // The album returns no photo: the photo screen does not open.
        restaurant("22").findViewById(R.id.tv_go_buy_how_to).performClick();
        // With no photo queued, the album returns nothing and no activity starts.
        assertNull(shadowOf(app).getNextStartedActivity());
        // A photo gone from the device is skipped: no photo reaches the server.
        RouterNavigator.INSTANCE.openRestPhoto(app, "22", "/gone/bill.jpg", "Cafe Lumiere");
        // The file path does not exist, so submitting shows the "add a photo" toast instead of
        // uploading.
        submit(started(), "12");
        StandIn.await(() -> "Add a photo of the bill".equals(ShadowToast.getTextOfLatestToast()));
        // The server refuses an empty picture: nothing is submitted.
        RouterNavigator.INSTANCE.openRestPhoto(app, "22", bill(0), "Cafe Lumiere");
        submit(started(), "12");
        StandIn.await(() -> "The picture is empty".equals(ShadowToast.getTextOfLatestToast()));
        // No dialog appears, because neither submission succeeded.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
