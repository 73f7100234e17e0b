/*
 * Checks the store detail screen against the local server. Before each test, open() sets the
 * signed-in user and builds the screen for store 1. It then waits until the favourite button is
 * visible, which marks the store as loaded. One test toggles favourites and checks the server's
 * favourites map, counting the application's broadcast intents to know when the app has handled
 * each answer. The other checks the HTML loaded into the detail web view and the empty messages
 * for store 2.
 */
package com.eldefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldefen.common.HtAppcation;
import com.eldefen.model.DiscountsObject;
import com.eldefen.model.UserObject;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StoreDetailActivityTest {
    private final StandInServer server = StandIn.server();
    private StoreDetailActivity activity;

    @Before
    public void open() {
        HtAppcation.userObject = new UserObject();
        HtAppcation.userObject.uid = "1001";
        activity = Robolectric.buildActivity(StoreDetailActivity.class,
                new Intent().putExtra("store_id", "1")).setup().get();
        StandIn.await(() -> activity.findViewById(R.id.btnRight).getVisibility() == View.VISIBLE);
    }

    /**
     * Counts every broadcast the application has sent so far, so a check can compare against a
     * count taken before a click.
     */
    private int broadcasts() {
        return shadowOf(activity.getApplication()).getBroadcastIntents().size();
    }

    @Test
    public void showsTheStoresDealsAndTogglesFavouritesOnTheServer() {
        assertEquals("Acme Shoes", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("5% cash back", ((TextView) activity.findViewById(R.id.tvRebate)).getText().toString());
        ListView deals = activity.findViewById(R.id.llDiscount);
        assertEquals(2, deals.getAdapter().getCount());

        // The store may or may not be a favourite already, so the test records its state and waits
        // for it to flip rather than for a fixed value.
        boolean before = server.favourites.getOrDefault("1001", Collections.emptySet()).contains("store:1");
        // each answered toggle broadcasts its kind: wait for the app's side too, so no reply outlives the test
        int broadcasts = broadcasts();
        activity.findViewById(R.id.btnRight).performClick();
        StandIn.await(() -> server.favourites.get("1001").contains("store:1") != before && broadcasts() > broadcasts);

        // A row view is made directly from the adapter to reach the per-deal favourite and buy
        // buttons.
        View row = deals.getAdapter().getView(0, null, deals);
        row.findViewById(R.id.btnFav).performClick();
        // After the store toggle and this deal toggle, the broadcast count must exceed the count
        // taken before both clicks by at least two.
        StandIn.await(() -> server.favourites.get("1001").contains("deal:11") && broadcasts() > broadcasts + 1);

        row.findViewById(R.id.btnBuy).performClick();
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(DiscountDetailActivity.class.getName(), buy.getComponent().getClassName());
        DiscountsObject deal = (DiscountsObject) buy.getSerializableExtra("object");
        assertEquals("RUN20", deal.coupon_code);
        // The deal passed on keeps its own coupon code and a 5% rebate.
        assertEquals("5%", deal.rebate);
    }

    @Test
    public void detailTabFitsImagesAndEmptyTabsSaySo() {
        activity.findViewById(R.id.btnStoreDetail).performClick();
        WebView content = activity.findViewById(R.id.wvContent);
        String html = shadowOf(content).getLastLoadDataWithBaseURL().data;
        // The HTML is read from the last loadDataWithBaseURL call, and its image tag is expected
        // to carry width 100% so the image fits the view's width.
        assertTrue(html, html.contains("<img src=\"banner.jpg\" style=\"width:100%\">"));

        StoreDetailActivity empty = Robolectric.buildActivity(StoreDetailActivity.class,
                new Intent().putExtra("store_id", "2")).setup().get();
        TextView message = empty.findViewById(R.id.tvEmpty);
        // Store 2 has no deals, so the message shows the no-deals text. Switching to the rebate
        // detail tab changes it to the no-detail text and leaves the web view hidden.
        StandIn.await(() -> message.isShown());
        assertEquals(empty.getString(R.string.store_rebate_deal_empty), message.getText().toString());
        empty.findViewById(R.id.btnStoreRebate).performClick();
        assertEquals(empty.getString(R.string.store_rebate_detail_empty), message.getText().toString());
        assertNotEquals(View.VISIBLE, empty.findViewById(R.id.wvContent).getVisibility());
    }
}
