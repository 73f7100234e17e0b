/*
 * Robolectric tests for the receipt upload screen. Each test starts it signed in as uid 1002, with
 * two picture paths under pics and a restaurant under object. They then check the server's upload
 * list for that uid: an amount sends both files, an empty amount sends nothing, and without a
 * restaurant the screen asks for one.
 */
package com.eldefen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.eldefen.common.HtAppcation;
import com.eldefen.model.RebateDetailObject;
import com.eldefen.model.RestDetailObject;
import com.eldefen.model.UserObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BillUpdateActivityTest {
    private final StandInServer server = StandIn.server();
    /**
     * Filled in order top then bottom; the upload names them images0 and images1 in that order.
     */
    private final ArrayList<String> pics = new ArrayList<>();
    private BillUpdateActivity activity;

    @Before
    public void open() throws Exception {
        HtAppcation.userObject = new UserObject();
        HtAppcation.userObject.uid = "1002";
        for (String part : Arrays.asList("top", "bottom")) {
            File f = File.createTempFile("receipt-" + part, ".jpg");
            // The files hold short text rather than image data; the upload test compares the bytes
            // the server got against it.
            Files.write(f.toPath(), ("receipt " + part).getBytes(StandardCharsets.UTF_8));
            pics.add(f.getPath());
        }
        RestDetailObject rest = new RestDetailObject();
        rest.rest_id = "21";
        rest.rest_name = "Bamboo Garden";
        rest.type = "1";
        rest.rebate = new RebateDetailObject();
        rest.rebate.rebate = "10%";
        activity = Robolectric.buildActivity(BillUpdateActivity.class,
                new Intent().putStringArrayListExtra("pics", pics).putExtra("object", rest)).setup().get();
    }

    @Test
    public void theReceiptAndItsAmountReachTheServer() {
        ((EditText) activity.findViewById(R.id.etAmount)).setText("42.50");
        activity.findViewById(R.id.btnUpload).performClick();
        StandIn.await(activity::isFinishing);
        // The screen finishes only after the upload, and with this result code.
        assertEquals(0x1902, shadowOf(activity).getResultCode());
        List<StandInServer.Upload> mine = server.uploads.get("1002");
        // The latest upload is taken, so earlier ones under the same uid don't disturb the check.
        StandInServer.Upload upload = mine.get(mine.size() - 1);
        assertEquals("21", upload.restId);
        assertEquals("42.50", upload.amount);
        assertEquals(Arrays.asList("images0", "images1"), new ArrayList<>(upload.files.keySet()));
        assertArrayEquals("receipt bottom".getBytes(StandardCharsets.UTF_8), upload.files.get("images1").content);
    }

    @Test
    public void anEmptyAmountIsRefusedAndTheButtonComesBack() {
        // getOrDefault covers a uid with no uploads yet; this count must not change.
        int before = server.uploads.getOrDefault("1002", new ArrayList<>()).size();
        activity.findViewById(R.id.btnUpload).performClick();
        // The test waits for the button to be enabled again before checking the toast and that no
        // upload was added.
        StandIn.await(() -> activity.findViewById(R.id.btnUpload).isEnabled());
        assertEquals("Please enter the amount on the receipt", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(before, server.uploads.getOrDefault("1002", new ArrayList<>()).size());
    }

    @Test
    public void withoutARestaurantItAsksForOne() {
        // No object extra: tapping tvRest opens the restaurant search, and upload is refused at
        // once with the tips toast while the button stays enabled.
        BillUpdateActivity none = Robolectric.buildActivity(BillUpdateActivity.class,
                new Intent().putStringArrayListExtra("pics", pics)).setup().get();
        none.findViewById(R.id.tvRest).performClick();
        assertEquals(RestSearchActivity.class.getName(),
                shadowOf(none).getNextStartedActivity().getComponent().getClassName());
        none.findViewById(R.id.btnUpload).performClick();
        assertEquals(none.getString(R.string.rest_bill_store_tips), ShadowToast.getTextOfLatestToast());
        assertTrue(none.findViewById(R.id.btnUpload).isEnabled());
    }
}
