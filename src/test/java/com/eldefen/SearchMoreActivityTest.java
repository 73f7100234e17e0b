/*
 * Covers two screens: the deal search results and the full-size image viewer. The results screen
 * loads the deals that match the keywords extra from the local server. That test waits for rows,
 * expects exactly one, and checks that clicking it opens the deal detail screen with the deal's
 * title and web link. The viewer test checks that its right button finishes with a result carrying
 * the image id. It also checks that an empty image path makes the viewer finish during setup.
 */
package com.eldefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.eldefen.common.HtAppcation;
import com.eldefen.model.UserObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchMoreActivityTest {

    @Test
    public void listsTheDealsFoundAndOpensOne() {
        StandIn.server();
        HtAppcation.userObject = new UserObject();
        HtAppcation.userObject.uid = "1001";
        SearchMoreActivity a = Robolectric.buildActivity(SearchMoreActivity.class,
                new Intent().putExtra("keywords", "SHOES")).setup().get();
        // The rows live in the ListView inside PullToRefreshListView, so the adapter is read from
        // getRefreshableView().
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Waiting for any rows and then asserting exactly one makes a wrong count fail as a
        // mismatch rather than as a timeout.
        StandIn.await(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(DiscountDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Running shoes 20% off", open.getStringExtra("title"));
        assertEquals("http://www.shop-rebate.example/go/deal?id=11", open.getStringExtra("web_url"));
    }

    @Test
    public void bigImageShowsAPictureAndAsksForItsRemoval() {
        // The image path goes under the extra key /.eldefen/image/ and the id under id; the same
        // id comes back in the result intent.
        BigImageActivity a = Robolectric.buildActivity(BigImageActivity.class, new Intent()
                .putExtra("/.eldefen/image/", "/sdcard/.eldefen/image/1.jpg").putExtra("id", 3)).setup().get();
        assertTrue(a.findViewById(R.id.ivImage) instanceof ImageView);
        a.findViewById(R.id.btnRight).performClick();
        assertEquals(6402, shadowOf(a).getResultCode());
        assertEquals(3, shadowOf(a).getResultIntent().getIntExtra("id", -1));
        assertTrue(a.isFinishing());
        // With an empty path there is nothing to show, and the activity is already finishing once
        // setup() returns.
        Activity empty = Robolectric.buildActivity(BigImageActivity.class, new Intent().putExtra("/.eldefen/image/", "")).setup().get();
        assertTrue(empty.isFinishing());
    }
}
