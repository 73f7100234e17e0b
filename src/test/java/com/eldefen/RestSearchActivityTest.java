/*
 * Drives the restaurant search screen under Robolectric against the local server from
 * StandIn.server(). Each test waits for the letter side bar to become visible, which marks the
 * list as loaded, before it touches the list. The first test sets the static signed-in user before
 * setup(), which runs the activity through onCreate and onResume at once. It then checks the
 * letter index, the text filter and the result the screen finishes with when a row is picked. The
 * second test checks that a text filter keeps each restaurant's rebate field.
 */
package com.eldefen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldefen.common.HtAppcation;
import com.eldefen.model.RestDetailObject;
import com.eldefen.model.RestObject;
import com.eldefen.model.UserObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RestSearchActivityTest {

    @Test
    public void filtersByLetterAndTextAndHandsThePickBack() {
        StandIn.server();
        HtAppcation.userObject = new UserObject();
        HtAppcation.userObject.uid = "1001";
        RestSearchActivity a = Robolectric.buildActivity(RestSearchActivity.class).setup().get();
        ListView list = a.findViewById(R.id.lvList);
        View bar = a.findViewById(R.id.sidrbar);
        // StandIn.await idles the main looper until the server's answer has been applied, so the
        // count of 4 below reads the loaded list and not an empty one.
        StandIn.await(() -> bar.getVisibility() == View.VISIBLE);
        assertEquals(4, list.getAdapter().getCount());

        // the letters are B, C, D: touch the middle third
        long t = SystemClock.uptimeMillis();
        // With three letters splitting the bar's height, height / 2 falls in band 1 of 0..2. That
        // band is C, so the dialog shows C and the list moves to position 1; x = 10 only needs to
        // land inside the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, bar.getHeight() / 2f, 0));
        assertEquals("C", ((TextView) a.findViewById(R.id.dialog)).getText().toString());
        assertEquals(1, list.getSelectedItemPosition());

        ((TextView) a.findViewById(R.id.filter_edit)).setText("cu");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Curry House", ((RestObject) list.getAdapter().getItem(0)).rest_name_en);

        // Picking the one remaining row finishes this screen with a result instead of starting
        // another one. The result intent carries the pick as a RestDetailObject under object, plus
        // a type string.
        shadowOf(list).performItemClick(0);
        StandIn.await(a::isFinishing);
        assertEquals(0x1902, shadowOf(a).getResultCode());
        assertEquals("23", ((RestDetailObject) shadowOf(a).getResultIntent().getSerializableExtra("object")).rest_id);
        assertEquals("1", shadowOf(a).getResultIntent().getStringExtra("type"));
    }

    @Test
    public void aTypedSearchKeepsEachRestaurantsRebate() {
        StandIn.server();
        RestSearchActivity a = Robolectric.buildActivity(RestSearchActivity.class).setup().get();
        StandIn.await(() -> a.findViewById(R.id.sidrbar).getVisibility() == View.VISIBLE);
        ((TextView) a.findViewById(R.id.filter_edit)).setText("cu");
        assertEquals("8%", ((RestObject) ((ListView) a.findViewById(R.id.lvList)).getAdapter().getItem(0)).rebate);
    }
}
