/*
 * Opens RebateActivity for a user and checks its online, around, award and paid lists by state. It
 * then drives ApplyCashActivity's payment methods and amount limits and checks the server's
 * balance. signIn replaces the static userObject before each screen is built, and cash waits until
 * payment_list is filled so that method clicks act on loaded data.
 */
package com.eldefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldefen.common.HtAppcation;
import com.eldefen.model.UserObject;
import com.eldefen.widget.EmptyView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

/** The rebate lists and the cash-out against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RebateActivityTest {
    private final StandInServer server = StandIn.server();

    private static void signIn(String uid) {
        HtAppcation.userObject = new UserObject();
        HtAppcation.userObject.uid = uid;
    }

    private static int rows(RebateActivity a, int list) {
        return ((ListView) a.findViewById(list)).getAdapter().getCount();
    }

    @Test
    public void tabsShowTheUsersRebatesByStateAndMoreShowsAll() {
        signIn("1001");
        // For the "available" state uid 1001 has one online and one around rebate. The award row
        // shows its title and the effected-rebate text.
        RebateActivity a = Robolectric.buildActivity(RebateActivity.class, new Intent().putExtra("object", "available")).setup().get();
        StandIn.await(() -> rows(a, R.id.list_online) == 1);
        assertEquals(1, rows(a, R.id.list_around));
        ListView award = a.findViewById(R.id.list_award);
        View row = award.getAdapter().getView(0, null, award);
        assertEquals("Welcome award", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(a.getString(R.string.rebate_effected), ((TextView) row.findViewById(R.id.tvRebate)).getText().toString());

        a.findViewById(R.id.btnPending).performClick();
        // The pending online list first shows 3 rows with a visible "more" button, and clicking it
        // shows all 4. With no pending around rebate, the around empty view appears.
        StandIn.await(() -> rows(a, R.id.list_online) == 3);
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnOnlineMore).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.aroundEmpty).getVisibility());
        a.findViewById(R.id.btnOnlineMore).performClick();
        assertEquals(4, rows(a, R.id.list_online));

        a.findViewById(R.id.btnPaid).performClick();
        // The paid state shows at least one row and hides the online section entirely.
        StandIn.await(() -> rows(a, R.id.list_pay) >= 1);
        assertEquals(View.GONE, a.findViewById(R.id.layoutOnline).getVisibility());
    }

    @Test
    public void aUserWithoutRebatesSeesTheEmptyPages() {
        signIn("1002");
        // Uid 1002 has no rebates. No "object" extra is given, yet the pending online empty
        // message appears, so the screen opens on pending.
        RebateActivity a = Robolectric.buildActivity(RebateActivity.class).setup().get();
        EmptyView empty = a.findViewById(R.id.onlineEmpty);
        StandIn.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.rebate_pending_online_empty), empty.tvEmpty.getText().toString());
    }

    private ApplyCashActivity cash(String uid, String money) {
        signIn(uid);
        // The "money" extra is the available amount, passed as a string.
        ApplyCashActivity a = Robolectric.buildActivity(ApplyCashActivity.class, new Intent().putExtra("money", money)).setup().get();
        StandIn.await(() -> HtAppcation.userObject.payment_list != null);
        return a;
    }

    @Test
    public void aCashOutWithAMethodTheUserHasLowersTheBalance() {
        // With 29.20 available, 20 through PayPal enables the button, and afterwards the server's
        // balance must be exactly 20 lower, within 1e-6.
        ApplyCashActivity a = cash("1001", "29.20");
        a.findViewById(R.id.layoutPaypal).performClick();
        ((EditText) a.findViewById(R.id.etMoney)).setText("20");
        assertTrue(a.findViewById(R.id.btnPayment).isEnabled());
        double before = server.available("1001");
        a.findViewById(R.id.btnPayment).performClick();
        StandIn.await(a::isFinishing);
        assertEquals(6402, shadowOf(a).getResultCode());
        assertEquals(before - 20, server.available("1001"), 1e-6);
    }

    @Test
    public void refusedCashOutsKeepTheScreen() {
        ApplyCashActivity a = cash("1001", "29.20");
        // Choosing Visa opens an offer dialog without selecting the Visa icon, and 25 leaves the
        // button disabled. The dialog's first item opens WebActivity on the payway page.
        a.findViewById(R.id.layoutVisa).performClick();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        assertFalse(a.findViewById(R.id.ivVisa).isSelected());
        ((EditText) a.findViewById(R.id.etMoney)).setText("25");
        assertFalse(a.findViewById(R.id.btnPayment).isEnabled());
        shadowOf(offer).clickOnItem(0);
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("web_url").contains("/misc/payway?"));

        a.findViewById(R.id.layoutCheck).performClick();
        ((EditText) a.findViewById(R.id.etMoney)).setText("500");
        a.findViewById(R.id.btnPayment).performClick();
        StandIn.await(() -> "That is more than your available balance".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());

        // Even with 12.5 available, 12 through PayPal keeps the button disabled, so enabling takes
        // more than amount ≤ balance.
        ApplyCashActivity little = cash("1001", "12.5");
        little.findViewById(R.id.layoutPaypal).performClick();
        ((EditText) little.findViewById(R.id.etMoney)).setText("12");
        assertFalse(little.findViewById(R.id.btnPayment).isEnabled());
    }
}
