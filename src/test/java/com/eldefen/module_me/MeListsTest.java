/*
 * Tests module_me's pickers, message lists and payment edit screens, checking both the views and
 * what the screens report. After signing in through FindOrderTest.signIn, the instance registers
 * on the default EventBus for every event and records each one in posted. The last method then
 * picks the newest event of a given type. The status helper asks the user API directly for a
 * notice's status, so a test can confirm a click was reported to the server. The search and
 * assertFinishes helpers are package-visible for other tests to reuse.
 */
package com.eldefen.module_me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eldefen.StandIn;
import com.eldefen.lib_common.RouterNavigator;
import com.eldefen.lib_common.network.ApiFactory;
import com.eldefen.lib_common.network.UserSession;
import com.eldefen.lib_common.network.api.UserApi;
import com.eldefen.lib_common.network.model.user.LostOrderShowStoreItemModel;
import com.eldefen.lib_common.network.model.user.PaymentIfModel;
import com.eldefen.lib_common.widget.GcbPaymentMethodEditView;
import com.eldefen.module_me.activity.FindOrderSelectStoreActivity;
import com.eldefen.module_me.activity.MessageAddSubscriptionActivity;
import com.eldefen.module_me.activity.MessagePushDealActivity;
import com.eldefen.module_me.activity.MessagePushStoreActivity;
import com.eldefen.module_me.activity.PayPalAreaSelectActivity;
import com.eldefen.module_me.activity.PaymentMethodEditAliActivity;
import com.eldefen.module_me.event.PaymentMethodPayPalEvent;
import com.eldefen.module_me.event.PaypalAreaEvent;
import com.eldefen.module_me.event.SelectStoresEvent;
import com.eldefen.module_me.event.SelectedStoreEvent;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** module_me's pickers, message lists and payment method edit, each opened by its route as the signed-in Ann. */
@RunWith(RobolectricTestRunner.class)
public class MeListsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /** Every EventBus signal the screens post. */
    public final List<Object> posted = new ArrayList<>();

    /**
     * Subscribing to Object means every event posted on the default bus while registered lands
     * here, not only the ones the screen under test sends.
     */
    @Subscribe
    public void on(Object event) {
        posted.add(event);
    }

    @Before
    public void signIn() {
        // Registration follows sign-in and is undone in stopListening, so this instance stops
        // collecting once its test ends.
        new FindOrderTest().signIn();
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Unchecked cast; every list tested here uses a BaseQuickAdapter, so its data and item
     * listener are reachable directly.
     */
    private static BaseQuickAdapter<?, ?> adapter(RecyclerView list) {
        return (BaseQuickAdapter<?, ?>) list.getAdapter();
    }

    /** Types into a GcbSearchView (its first child is the field). */
    static void search(android.app.Activity screen, String text) {
        ((TextView) ((ViewGroup) screen.findViewById(R.id.gcbSearchView)).getChildAt(0)).setText(text);
    }

    /** The screen closes after its short pause (delayFinish). */
    static void assertFinishes(android.app.Activity screen) {
        // Moves the main looper's clock one second forward, running any posted work due by then. A
        // finish scheduled later than that would leave isFinishing false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());
    }

    /**
     * Scans from the end, so when several events of one type were posted, the newest wins. Returns
     * null when none was posted.
     */
    private <T> T last(Class<T> type) {
        for (int i = posted.size() - 1; i >= 0; i--) {
            if (type.isInstance(posted.get(i))) {
                return type.cast(posted.get(i));
            }
        }
        return null;
    }

    @Test
    public void storePickerMarksTheGivenStoreFiltersAndReturnsTheChoice() {
        // The route argument "2" is the store to preselect. The await waits for two stores with
        // the row at index 1 marked selected.
        RouterNavigator.INSTANCE.openSelectStore(app, "2");
        FindOrderSelectStoreActivity screen = SignInTest.started(FindOrderSelectStoreActivity.class);
        BaseQuickAdapter<?, ?> stores = adapter(screen.findViewById(R.id.rycv_select_store));
        StandIn.await(() -> stores.getData().size() == 2 && ((LostOrderShowStoreItemModel) stores.getData().get(1)).isSelected());

        // Upper-case "ACME" is expected to narrow the list to the one store named Acme Shoes.
        search(screen, "ACME");
        StandIn.await(() -> stores.getData().size() == 1);
        stores.getOnItemClickListener().onItemClick(stores, null, 0);
        // Picking a row posts a SelectedStoreEvent with that store, and the screen then closes
        // after its delay.
        assertEquals("Acme Shoes", last(SelectedStoreEvent.class).getStore().getName());
        assertFinishes(screen);
    }

    @Test
    public void storePickerPagesAgainAfterANewSearch() {
        // Adds twelve copies of store "1" with ids z0 to z11 and names "Zed 0" to "Zed 11", so the
        // list spans more than one page of ten.
        for (int i = 0; i < 12; i++) {
            JsonObject store = StandIn.server().stores.get("1").deepCopy();
            store.addProperty("id", "z" + i);
            store.addProperty("name", "Zed " + i);
            StandIn.server().stores.put("z" + i, store);
        }
        // The finally block removes every id starting with "z", so these stores are gone even when
        // an assertion fails.
        try {
            RouterNavigator.INSTANCE.openSelectStore(app, "");
            FindOrderSelectStoreActivity screen = SignInTest.started(FindOrderSelectStoreActivity.class);
            RecyclerView list = screen.findViewById(R.id.rycv_select_store);
            BaseQuickAdapter<?, ?> stores = adapter(list);
            StandIn.await(() -> stores.getData().size() == 10);
            search(screen, "ACME");  // one page: loading more ends
            StandIn.await(() -> stores.getData().size() == 1);
            // A new search must restart paging: "zed" matches twelve stores, so the first page
            // again holds ten and loading more works again.
            search(screen, "zed");
            StandIn.await(() -> stores.getData().size() == 10);
            // A layout 8000 pixels tall brings the last row on screen, which requests the next
            // page and raises the count from 10 to 12.
            list.measure(0, 0);
            list.layout(0, 0, 480, 8000);
            StandIn.await(() -> stores.getData().size() == 12);
        } finally {
            StandIn.server().stores.keySet().removeIf(id -> id.startsWith("z"));
        }
    }

    /** The status of the user's newest notice of a type (1 once its click was reported). */
    private static int status(int type) {
        // Calls the notice endpoint synchronously through blockingFirst and returns the status of
        // the first item. Inside await, each poll makes a fresh request.
        return ApiFactory.create(UserApi.class).notice(0, 20, type).blockingFirst().getData().getInfo().get(0).getStatus();
    }

    /**
     * Returns true only when a visible TextView child shows exactly the given string resource;
     * hidden children with the same text don't count.
     */
    private static boolean shows(ViewGroup status, int text) {
        for (int i = 0; i < status.getChildCount(); i++) {
            View v = status.getChildAt(i);
            if (v.getVisibility() == View.VISIBLE && v instanceof TextView && ((TextView) v).getText().toString().equals(v.getContext().getString(text))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pushedDealsPageAndAClickIsReportedAndOpensTheDeal() {
        RouterNavigator.INSTANCE.openPushDealMessage(app, "Deals");
        MessagePushDealActivity screen = SignInTest.started(MessagePushDealActivity.class);
        RecyclerView list = screen.findViewById(R.id.rycv_push_deals);
        BaseQuickAdapter<?, ?> deals = adapter(list);
        // The first page holds ten rows, and the layout below loads the eleventh.
        StandIn.await(() -> deals.getData().size() == 10);
        // Showing the last row asks for the next page.
        list.measure(0, 0);
        list.layout(0, 0, 480, 8000);
        StandIn.await(() -> deals.getData().size() == 11);
        // Before any click, the newest type-3 notice still has status 0.
        assertEquals(0, status(3));

        // Clicking row 0 reports the click, which turns the notice's status to 1, and starts the
        // deal screen with the deal id and the notice id as extras.
        deals.getOnItemClickListener().onItemClick(deals, null, 0);
        StandIn.await(() -> status(3) == 1);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals("103", detail.getStringExtra("id"));
        assertEquals("80", detail.getStringExtra("notice_id"));
    }

    @Test
    public void pushedDealsShowTheErrorWhenTheServerRefuses() {
        // With the session cleared, the request fails, so the list's state view must show the
        // status_error text.
        UserSession.clear();
        RouterNavigator.INSTANCE.openPushDealMessage(app, "Deals");
        MessagePushDealActivity screen = SignInTest.started(MessagePushDealActivity.class);
        StandIn.await(() -> shows(screen.findViewById(R.id.msv), R.string.status_error));
    }

    @Test
    public void aPushedStoreIsReportedAndOpensTheStore() {
        RouterNavigator.INSTANCE.openPushStoreMessage(app, "Stores");
        MessagePushStoreActivity screen = SignInTest.started(MessagePushStoreActivity.class);
        // The store-message screen reuses the rycv_push_deals list id.
        BaseQuickAdapter<?, ?> stores = adapter(screen.findViewById(R.id.rycv_push_deals));
        StandIn.await(() -> stores.getData().size() == 1);
        stores.getOnItemClickListener().onItemClick(stores, null, 0);
        StandIn.await(() -> status(4) == 1);
        // The started store screen is checked by its "flag" extra rather than by an id.
        assertEquals("book-corner", shadowOf(screen).getNextStartedActivity().getStringExtra("flag"));
    }

    @Test
    public void subscriptionNoticesOpenTheirDealAndAreReported() {
        // The subscription list is a fragment from the router, so it is hosted in a bare
        // FragmentActivity. commitNow makes its view exist before the next line reads it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = RouterNavigator.INSTANCE.getMessageSubscriptionFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        BaseQuickAdapter<?, ?> rows = adapter(fragment.getView().findViewById(R.id.rycv_message_subscription));
        StandIn.await(() -> rows.getData().size() == 1);
        rows.getOnItemClickListener().onItemClick(rows, null, 0);
        StandIn.await(() -> status(0) == 1);
        assertEquals("101", shadowOf(host).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void addingSubscriptionsLeavesOutTheSubscribedSearchesAndReturnsThePicks() {
        // Store id 1 is passed as already subscribed and is left out, so only one store loads.
        RouterNavigator.INSTANCE.openAddSubscription(app, new ArrayList<>(Collections.singletonList(1)));
        MessageAddSubscriptionActivity screen = SignInTest.started(MessageAddSubscriptionActivity.class);
        BaseQuickAdapter<?, ?> stores = adapter(screen.findViewById(R.id.rycv_store));
        StandIn.await(() -> stores.getData().size() == 1);
        search(screen, "zz");
        // This check runs without waiting, so a search that matches nothing must empty the list at
        // once.
        assertEquals(0, stores.getData().size());
        search(screen, "CORNER");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rycv_select_store).getVisibility());
        stores.getOnItemClickListener().onItemClick(stores, null, 0);
        ((ViewGroup) screen.findViewById(R.id.gcbHeadView)).getChildAt(2).performClick();
        // The head view's third child confirms the choice and posts a SelectStoresEvent holding
        // only the picked id, 2.
        assertEquals(Collections.singletonList(2), last(SelectStoresEvent.class).getIds());
        assertFinishes(screen);
    }

    @Test
    public void areaSearchFiltersByNameOrCodeAndReturnsTheArea() {
        RouterNavigator.INSTANCE.openSelectArea(app);
        PayPalAreaSelectActivity screen = SignInTest.started(PayPalAreaSelectActivity.class);
        BaseQuickAdapter<?, ?> areas = adapter(screen.findViewById(R.id.rycv_area));
        // Four areas load. "united" matches two of them and "DE" matches one, by name or by code
        // as the test name says.
        StandIn.await(() -> areas.getData().size() == 4);
        search(screen, "united");
        StandIn.await(() -> areas.getData().size() == 2);
        search(screen, "DE");
        StandIn.await(() -> areas.getData().size() == 1);
        areas.getOnItemClickListener().onItemClick(areas, null, 0);
        assertEquals("Germany", last(PaypalAreaEvent.class).getArea().getName());
        assertFinishes(screen);
    }

    @Test
    public void alipayEditNeedsBothFieldsAndSavesOnTheServer() {
        // A null record opens an empty form.
        RouterNavigator.INSTANCE.openEditAlipay(app, null);
        PaymentMethodEditAliActivity screen = SignInTest.started(PaymentMethodEditAliActivity.class);
        TextView submit = screen.findViewById(R.id.tv_submit);
        ((GcbPaymentMethodEditView) screen.findViewById(R.id.gpmev_ali_name)).setText("Ann Lee");
        // With only the name filled in, submit stays disabled; both fields are needed.
        assertFalse(submit.isEnabled());
        ((GcbPaymentMethodEditView) screen.findViewById(R.id.gpmev_ali_account)).setText("ann@alipay.example");
        // On success, the server's user record holds the two values read below, the edit event is
        // posted, and the screen finishes without the delayed close.
        submit.performClick();
        SignInTest.awaitToast(screen.getString(R.string.payment_method_edit_success));
        JsonObject ann = StandIn.server().users.get("ann@example.com");
        assertEquals("ann@alipay.example", ann.get("alipay").getAsString());
        assertEquals("Ann Lee", ann.get("alipay_name").getAsString());
        assertNotNull(last(PaymentMethodPayPalEvent.class));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aSavedAlipayRecordWithANewAccountIsSubmitted() {
        PaymentIfModel saved = new PaymentIfModel();
        // The saved record fills the form, so only the account changes. Unlike performClick,
        // checkedPerformClick fails on a view that can't be clicked, which shows the prefilled
        // fields enable submit.
        saved.setAlipay("ann@alipay.example");
        saved.setAlipay_name("Ann Lee");
        RouterNavigator.INSTANCE.openEditAlipay(app, saved);
        PaymentMethodEditAliActivity screen = SignInTest.started(PaymentMethodEditAliActivity.class);
        ((GcbPaymentMethodEditView) screen.findViewById(R.id.gpmev_ali_account)).setText("lee@alipay.example");
        shadowOf(screen.<View>findViewById(R.id.tv_submit)).checkedPerformClick();
        SignInTest.awaitToast(screen.getString(R.string.payment_method_edit_success));
        assertEquals("lee@alipay.example", StandIn.server().users.get("ann@example.com").get("alipay").getAsString());
    }
}
