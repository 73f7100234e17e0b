/*
 * Opens RestDetailActivity for restaurant 21 and checks its fields, map marker and zoom, menu
 * pages, navigation intent, bill camera and favourite against StandIn's server. Two more cases
 * cover an id with no restaurant and a server address that refuses connections.
 */
package com.eldefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldefen.common.HtAppcation;
import com.eldefen.model.RestDetailObject;
import com.eldefen.model.UserObject;
import com.google.android.gms.maps.model.LatLng;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RestDetailActivityTest {
    private final StandInServer server = StandIn.server();

    @Before
    public void signIn() {
        HtAppcation.userObject = new UserObject();
        HtAppcation.userObject.uid = "1001";
    }

    private static String text(RestDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheRestaurantItsMapAndItsMenu() {
        RestDetailActivity a = Robolectric.buildActivity(RestDetailActivity.class,
                new Intent().putExtra("rest_id", "21")).setup().get();
        // The wait is for the map and its first marker, after which the text fields are read.
        StandIn.await(() -> a.map != null && !a.map.getMarkers().isEmpty());
        assertEquals("Bamboo Garden", text(a, R.id.tvName));
        assertEquals("Chinese", text(a, R.id.tvCategory));
        assertEquals("10% cash back", text(a, R.id.tvRebate));
        assertEquals("Address: 12 Harbour Road", text(a, R.id.tvAddress));
        assertEquals("Hours: 11:00-22:00", text(a, R.id.tvTrade));
        assertEquals("Rule: 10% back on the bill", text(a, R.id.tvRebateRule));
        // For restaurant 21 the limit and new labels are shown and the cash label is not.
        assertTrue(a.findViewById(R.id.tvLimit).isShown() && a.findViewById(R.id.tvNew).isShown());
        assertFalse(a.findViewById(R.id.tvCash).isShown());
        LatLng at = a.map.getMarkers().get(0).getPosition();
        assertEquals(22.28, at.latitude, 1e-9);
        // The marker sits at latitude 22.28 and the camera zoom is exactly 13.
        assertEquals(13f, a.map.getCamera().zoom, 0f);

        ViewGroup menu = a.findViewById(R.id.layoutMenu);
        assertEquals(2, menu.getChildCount());
        // The first menu item starts ViewPagerActivity at position 0. Building that activity from
        // the same intent shows the first page, "Dumplings".
        menu.getChildAt(0).performClick();
        Intent pager = shadowOf(a).getNextStartedActivity();
        assertEquals(0, pager.getIntExtra("position", -1));
        ViewPagerActivity pages = Robolectric.buildActivity(ViewPagerActivity.class, pager).setup().get();
        assertEquals(0, ((ViewPager) pages.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("Dumplings", ((TextView) pages.findViewById(R.id.tvTitle)).getText().toString());

        a.findViewById(R.id.tvNav).performClick();
        Intent nav = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, nav.getAction());
        // The geo URI carries the coordinates to four decimals, both as the centre and in the
        // query, followed by the URI-encoded restaurant name.
        assertEquals("geo:22.2800,114.1580?q=22.2800,114.1580(" + Uri.encode("Bamboo Garden") + ")", nav.getDataString());

        a.findViewById(R.id.btnCamera).performClick();
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(BillCameraActivity.class.getName(), camera.getComponent().getClassName());
        // The camera screen receives the restaurant as a serializable RestDetailObject with
        // rest_id 21.
        assertEquals("21", ((RestDetailObject) camera.getSerializableExtra("object")).rest_id);

        a.findViewById(R.id.btnRight).performClick();
        // The right-hand button adds "rest:21" to uid 1001's favourites on the server.
        StandIn.await(() -> server.favourites.get("1001").contains("rest:21"));
    }

    @Test
    public void navigationWaitsForTheRestaurant() {
        RestDetailActivity a = Robolectric.buildActivity(RestDetailActivity.class,
                new Intent().putExtra("rest_id", "none")).setup().get();
        a.findViewById(R.id.tvNav).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void aFailedRequestSaysTheNetworkFailed() throws Exception {
        String api = System.getProperty("eldefen.api");
        int closed;
        // Binding port 0 gets a free port, and closing the socket frees it again, so connections
        // to that port are refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        System.setProperty("eldefen.api", "http://127.0.0.1:" + closed + "/api/");
        try {
            // The address is restored right after setup, yet the network-error toast is still
            // expected, so the test relies on the request address being read during setup.
            Robolectric.buildActivity(RestDetailActivity.class, new Intent().putExtra("rest_id", "21")).setup();
        } finally {
            System.setProperty("eldefen.api", api);
        }
        StandIn.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }
}
