/*
 * Follows an event from its screen into the receipt camera. The event's texts come after the
 * server replies, and its camera button starts BillCameraActivity with the event's restaurant
 * marked isEvent. The test then checks that camera's tips and cancel buttons.
 */
package com.eldefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.eldefen.common.HtAppcation;
import com.eldefen.model.RestDetailObject;
import com.eldefen.model.UserObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventActivityTest {

    @Test
    public void anEventOpensTheReceiptCameraForItsRestaurant() {
        // Only the call is needed here; its result is not kept.
        StandIn.server();
        HtAppcation.userObject = new UserObject();
        HtAppcation.userObject.uid = "1001";
        EventActivity event = Robolectric.buildActivity(EventActivity.class, new Intent().putExtra("id", "31")).setup().get();
        TextView tips = event.findViewById(R.id.tvTips);
        // The texts come after the reply, so the test waits for the tips row to be shown before
        // reading them.
        StandIn.await(tips::isShown);
        assertEquals("Dumpling week", ((TextView) event.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Double rebate on dumplings", ((TextView) event.findViewById(R.id.tvSubTitle)).getText().toString());
        assertEquals("One receipt a day.", tips.getText().toString());

        event.findViewById(R.id.btnCamera).performClick();
        Intent open = shadowOf(event).getNextStartedActivity();
        assertEquals(BillCameraActivity.class.getName(), open.getComponent().getClassName());
        RestDetailObject rest = (RestDetailObject) open.getSerializableExtra("object");
        assertEquals("21", rest.rest_id);
        assertTrue(rest.isEvent);

        // The camera is built from the very intent the event screen started, restaurant included.
        BillCameraActivity camera = Robolectric.buildActivity(BillCameraActivity.class, open).setup().get();
        camera.findViewById(R.id.tips_button).performClick();
        assertEquals(BillTipsActivity.class.getName(),
                shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
        camera.findViewById(R.id.cancel_button).performClick();
        assertTrue(camera.isFinishing());
    }
}
