/*
 * Drives the lost-order screens and the browsing history through their routes under Robolectric,
 * signing in before each test and polling asynchronous loads with StandIn.await. The page and rows
 * helpers find a status page's RecyclerView among the activity's fragments by their "type"
 * argument and count its rows. While the fragment or adapter is missing they give null and -1, so
 * a poll keeps going instead of failing. Each test builds the started activity with
 * SignInTest.started, then reads views or calls adapter click listeners directly instead of
 * tapping rows.
 */
package com.eldefen.module_me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eldefen.StandIn;
import com.eldefen.lib_common.RouterNavigator;
import com.eldefen.lib_common.network.UserSession;
import com.eldefen.module_me.activity.ClickHistoryActivity;
import com.eldefen.module_me.activity.FindOrderActivity;
import com.eldefen.module_me.activity.FindOrderDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The lost-order claims (status pages, the filter that switches them, a claim's detail) and the browsing history. */
@RunWith(RobolectricTestRunner.class)
public class FindOrderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * MeListsTest.signIn calls this method too, so a change here applies to both classes; any
     * session left by an earlier test is cleared before signing in again.
     */
    @Before
    public void signIn() {
        StandIn.server();
        UserSession.clear();
        StandIn.signIn();
    }

    /** The list of the page of this status type, once its fragment is shown. */
    private static RecyclerView page(FindOrderActivity screen, int type) {
        // Only fragments whose view already exists match, so a page that is not yet created or
        // laid out gives null.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("type") == type && f.getView() != null) {
                return (RecyclerView) f.getView();
            }
        }
        return null;
    }

    /**
     * Returns -1 for "not ready", which is distinct from a real empty list of 0 rows.
     */
    private static int rows(RecyclerView r) {
        return r == null || r.getAdapter() == null ? -1 : r.getAdapter().getItemCount();
    }

    @Test
    public void filterSwitchesStatusPagesAndARowOpensItsDetail() {
        RouterNavigator.INSTANCE.openFindOrder(app);
        FindOrderActivity screen = SignInTest.started(FindOrderActivity.class);
        ViewPager pager = screen.findViewById(R.id.view_pager);
        // The filter steps below rely on tag 4, pager item 4 and the page with type 4 being the
        // same status.
        assertEquals(6, pager.getAdapter().getCount());
        // Page 0 (all) lists both of Ann's claims, newest first.
        StandIn.await(() -> rows(page(screen, 0)) == 2);

        ((ViewGroup) screen.findViewById(R.id.gcbHeadView)).getChildAt(2).performClick();
        // The head view's third child opens the filter as a popup, which Robolectric records. A
        // status tag is chosen by calling the tag adapter's item listener with position 4.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        RecyclerView status = popup.getContentView().findViewById(R.id.rycv_status);
        BaseQuickAdapter tags = (BaseQuickAdapter) status.getAdapter();
        tags.getOnItemClickListener().onItemClick(tags, null, 4);
        popup.getContentView().findViewById(R.id.tv_confirm).performClick();
        // Confirming the filter moves the pager to the chosen status page.
        assertEquals(4, pager.getCurrentItem());
        StandIn.await(() -> rows(page(screen, 4)) == 1);
        BaseQuickAdapter added = (BaseQuickAdapter) page(screen, 4).getAdapter();
        // Clicking row 0 of that page starts the detail screen, which SignInTest.started then
        // builds from the recorded intent.
        added.getOnItemClickListener().onItemClick(added, null, 0);

        FindOrderDetailActivity detail = SignInTest.started(FindOrderDetailActivity.class);
        StandIn.await(() -> "A-5530".equals(sub(detail, R.id.gsitv_order_id)));
        assertEquals(detail.getString(R.string.status_added), sub(detail, R.id.gsitv_status));
        assertEquals(View.GONE, detail.findViewById(R.id.iv_screenshots_1).getVisibility());
    }

    @Test
    public void anotherUsersClaimIsRefused() {
        // Claim "404" is not one of the signed-in user's claims, so the detail screen shows a
        // toast and leaves the order id empty.
        RouterNavigator.INSTANCE.openFindOrderDetail(app, "404");
        FindOrderDetailActivity detail = SignInTest.started(FindOrderDetailActivity.class);
        SignInTest.awaitToast("No such lost order");
        assertEquals("", sub(detail, R.id.gsitv_order_id));
    }

    @Test
    public void clickHistoryListsTheVisitedStoresNewestFirst() {
        RouterNavigator.INSTANCE.openRecord(app);
        ClickHistoryActivity screen = SignInTest.started(ClickHistoryActivity.class);
        StandIn.await(() -> screen.findViewById(R.id.rycv_stores) != null && rows(screen.findViewById(R.id.rycv_stores)) == 2);
        RecyclerView list = screen.findViewById(R.id.rycv_stores);
        // Robolectric does no layout on its own, so the list is measured and laid out to create
        // row views; without this, getChildAt(0) would be null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View first = list.getChildAt(0);
        assertEquals("Acme Shoes", ((TextView) first.findViewById(R.id.tv_store_name)).getText().toString());
        // The favourites text is the count, a space, then the store_collect string.
        assertEquals("1 " + screen.getString(R.string.store_collect), ((TextView) first.findViewById(R.id.tv_store_favourites)).getText().toString());
    }

    /**
     * Each detail field is a ViewGroup, and its value is read from child index 1.
     */
    private static String sub(FindOrderDetailActivity screen, int id) {
        return ((TextView) ((ViewGroup) screen.findViewById(id)).getChildAt(1)).getText().toString();
    }
}
