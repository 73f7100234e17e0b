package com.eldefen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.eldefen.common.HtAppcation;
import com.eldefen.model.UserObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {
    private final StandInServer server = StandIn.server();

    @Test
    public void aMessageIsReadAndOpensItsStoreAnotherIsSwipedAwayAndTheUnreadCountFollows() {
        HtAppcation.userObject = new UserObject();
        HtAppcation.userObject.uid = "1001";
        // An unread count of "2" is what makes the tab dot visible. The dot is looked up before
        // the notice screen opens and checked again after it closes.
        HtAppcation.userObject.notice = "2";
        android.view.View dot = MainTabsTest.tab(MainTabsTest.open(0)).findViewById(R.id.ivNoticeDot);
        assertEquals(android.view.View.VISIBLE, dot.getVisibility());
        ActivityController<NoticeActivity> controller = Robolectric.buildActivity(NoticeActivity.class).setup();
        NoticeActivity a = controller.get();
        ListView list = a.findViewById(R.id.swipeListView);
        StandIn.await(() -> list.getAdapter().getCount() == 3);

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        StandIn.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(StoreDetailActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("1", store.getStringExtra("store_id"));
        // Tapping the first notice marks it read on the server as well as opening its store.
        assertEquals("1", server.notices.get("1001").get(0).get("is_read").getAsString());

        // The first child of the row's second child is the swipe-revealed control. Clicking it
        // removes the notice both from the list and from the server.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(1, null, list);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        StandIn.await(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, server.notices.get("1001").size());

        // The unread count and the dot are checked only after the screen is torn down.
        controller.pause().stop().destroy();
        StandIn.await(() -> dot.getVisibility() == android.view.View.GONE);
        assertEquals("0", HtAppcation.userObject.notice);
    }
}
