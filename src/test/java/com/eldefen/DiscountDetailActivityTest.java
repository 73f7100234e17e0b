/*
 * Robolectric tests for the deal and store detail screen and for the plain web screen, checking
 * the address each web view loads from its intent. Deal and store addresses get the signed-in uid
 * added, the deal screen shows its rebate and copies its coupon code, and an intent with no
 * address closes the screen.
 */
package com.eldefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.eldefen.common.HtAppcation;
import com.eldefen.model.DiscountsObject;
import com.eldefen.model.UserObject;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscountDetailActivityTest {

    @Before
    public void signIn() {
        HtAppcation.userObject = new UserObject();
        // This uid is what the detail screen adds to the addresses it loads.
        HtAppcation.userObject.uid = "1001";
    }

    @Test
    public void dealPageLoadsForTheUserAndCopiesTheCoupon() {
        DiscountsObject deal = new DiscountsObject();
        deal.url = "http://www.shop-rebate.example/go/deal?id=11";
        deal.title = "Running shoes 20% off";
        deal.name = "Acme Shoes";
        deal.rebate = "5%";
        deal.coupon_code = "RUN20";
        DiscountDetailActivity activity = Robolectric.buildActivity(DiscountDetailActivity.class,
                new Intent().putExtra("object", deal)).setup().get();
        PullToRefreshWebView pull = activity.findViewById(R.id.pullToRefreshWebView);
        WebView web = pull.getRefreshableView();
        // The deal address already has a query, so the uid is joined with an ampersand.
        assertEquals(deal.url + "&uid=1001", shadowOf(web).getLastLoadedUrl());
        assertEquals("5% cash back", ((TextView) activity.findViewById(R.id.tvRebate)).getText().toString());

        TextView coupon = activity.findViewById(R.id.tvCoupon);
        assertEquals(View.VISIBLE, coupon.getVisibility());
        coupon.performClick();
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("RUN20", clip.getText().toString());

        // Loading another page first makes the refresh visible: pulling to refresh must load the
        // deal address with the uid again.
        web.loadUrl("about:blank");
        pull.setRefreshing();
        assertEquals(deal.url + "&uid=1001", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void storePageGetsTheUidAsItsQueryAndNoUrlCloses() {
        DiscountDetailActivity store = Robolectric.buildActivity(DiscountDetailActivity.class, new Intent()
                .putExtra("web_url", "http://www.shop-rebate.example/go/store").putExtra("title", "Acme Shoes")).setup().get();
        WebView web = ((PullToRefreshWebView) store.findViewById(R.id.pullToRefreshWebView)).getRefreshableView();
        // This address has no query, so the uid starts one with a question mark.
        assertEquals("http://www.shop-rebate.example/go/store?uid=1001", shadowOf(web).getLastLoadedUrl());
        assertEquals("Acme Shoes", ((TextView) store.findViewById(R.id.tvTitle)).getText().toString());

        // With neither extra, create alone already leaves the screen finishing.
        assertTrue(Robolectric.buildActivity(DiscountDetailActivity.class, new Intent()).create().get().isFinishing());
    }

    @Test
    public void webActivityShowsThePageUnderItsTitle() {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, new Intent()
                .putExtra("web_url", "http://www.shop-rebate.example/misc/payway").putExtra("title", "Payment")).setup().get();
        // The plain web screen loads the address exactly as given, with no uid added.
        assertEquals("http://www.shop-rebate.example/misc/payway",
                shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("Payment", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
    }
}
