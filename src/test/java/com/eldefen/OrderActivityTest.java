/*
 * Covers OrderActivity's order list, ChooseImageActivity's picture grid and OrderBackActivity's
 * claim form, down to the record the server keeps for uid 1001. Pictures are written into the
 * emulated DCIM folder. The claim test reuses the chooser's result intent inside the claim form,
 * so chooser, form and picture viewer run in the order a user would meet them.
 */
package com.eldefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldefen.common.HtAppcation;
import com.eldefen.model.UserObject;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

/** Tracked orders, the picture chooser and the claim of a missing order against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {
    private final StandInServer server = StandIn.server();

    @Before
    public void signIn() {
        HtAppcation.userObject = new UserObject();
        // Every screen here reads uid 1001 from the static userObject, so it is set again before
        // each test.
        HtAppcation.userObject.uid = "1001";
    }

    @Test
    public void listsTheUsersOrdersAndOpensTheClaim() {
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        ListView list = orders.findViewById(android.R.id.list);
        // Uid 1001 has five orders, and the first row shows order A-5001; the claim button then
        // opens OrderBackActivity.
        StandIn.await(() -> list.getAdapter().getCount() == 5);
        assertEquals("A-5001", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvOrderId)).getText().toString());
        orders.findViewById(R.id.btnOrderBack).performClick();
        assertEquals(OrderBackActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
    }

    private static void pick(Dialog dialog, int position) {
        ListView list = dialog.findViewById(R.id.listview);
        // Clicks a dialog row using a freshly built row view, with both position and id set to the
        // row index.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void theChooserListsPicturesThatShareATimeNewestFirst() throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        for (int i = 0; i < 100; i++) {
            File f = new File(dcim, "p" + i + ".jpg");
            f.createNewFile();
            // Modification times cycle with i % 3, so each file gets a base time plus 0, 1000 or
            // 2000 ms. About a third of the files share each time, and the newest time must come
            // first while all 100 stay listed.
            f.setLastModified(1_600_000_000_000L + i % 3 * 1000);
        }
        ChooseImageActivity chooser = Robolectric.buildActivity(ChooseImageActivity.class).setup().get();
        GridView grid = chooser.findViewById(R.id.gridview);
        assertEquals(100, grid.getAdapter().getCount());
        assertEquals(1_600_000_002_000L, new File((String) grid.getAdapter().getItem(0)).lastModified());
    }

    @Test
    public void aClaimWithStoreDayAndScreenshotReachesTheServer() throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        File shot = new File(dcim, "order.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // An 8 by 8 PNG is written so the file decodes as a real image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ChooseImageActivity chooser = Robolectric.buildActivity(ChooseImageActivity.class, new Intent().putExtra("flag", 8)).setup().get();
        GridView grid = chooser.findViewById(R.id.gridview);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.child_checkbox).performClick();
        chooser.findViewById(R.id.btnDone).performClick();
        Intent chosen = shadowOf(chooser).getResultIntent();
        // Checking the first cell and pressing Done returns result code 6402 with the chosen
        // picture, and the intent is reused in the claim below.
        assertEquals(6402, shadowOf(chooser).getResultCode());

        OrderBackActivity claim = Robolectric.buildActivity(OrderBackActivity.class).setup().get();
        // The claim form loads two stores. Submitting before picking one must show the empty-store
        // toast.
        StandIn.await(() -> claim.storeList.size() == 2);
        claim.findViewById(R.id.btnSubmit).performClick();
        assertEquals(claim.getString(R.string.order_back_store_empty), ShadowToast.getTextOfLatestToast());

        claim.findViewById(R.id.etStore).performClick();
        pick(ShadowDialog.getLatestDialog(), 0);
        claim.findViewById(R.id.etTime).performClick();
        pick(ShadowDialog.getLatestDialog(), 0);
        ((EditText) claim.findViewById(R.id.etAmount)).setText("59.90");
        // A number made from nanoTime makes each run's claim unique; the last claim stored for
        // 1001 is the one checked.
        String number = "A-" + System.nanoTime();
        ((EditText) claim.findViewById(R.id.etNum)).setText(number);
        GridView pictures = claim.findViewById(R.id.noScrollgridview);
        // With the grid holding 1 cell, clicking cell 0 starts the chooser, and returning the
        // chosen picture raises the count to 2.
        pictures.performItemClick(null, 0, 0);
        shadowOf(claim).receiveResult(shadowOf(claim).getNextStartedActivity(), 6402, chosen);
        assertEquals(2, pictures.getAdapter().getCount());
        // Clicking the picture now opens BigImageActivity. Returning 6402 with id 0 removes it,
        // bringing the count back to 1, before the picture is chosen again, so exactly one image
        // is sent.
        pictures.performItemClick(null, 0, 0);
        Intent big = shadowOf(claim).getNextStartedActivity();
        assertEquals(BigImageActivity.class.getName(), big.getComponent().getClassName());
        shadowOf(claim).receiveResult(big, 6402, new Intent().putExtra("id", 0));
        assertEquals(1, pictures.getAdapter().getCount());
        pictures.performItemClick(null, 0, 0);
        shadowOf(claim).receiveResult(shadowOf(claim).getNextStartedActivity(), 6402, chosen);

        claim.findViewById(R.id.btnSubmit).performClick();
        StandIn.await(claim::isFinishing);
        List<JsonObject> mine = server.claims.get("1001");
        JsonObject sent = mine.get(mine.size() - 1);
        assertEquals(number, sent.get("order_id").getAsString());
        // "1" is the id of the store at index 0 of the dialog.
        assertEquals("1", sent.get("store").getAsString());
        assertEquals(1, sent.getAsJsonArray("images").size());
        // The day field keeps the picked day, whose text starts with "20".
        assertTrue(((EditText) claim.findViewById(R.id.etTime)).getText().toString().startsWith("20"));
    }

    @Test
    public void theDayPickerOffersTheDaysOfTheStoreChosenLast() {
        OrderBackActivity claim = Robolectric.buildActivity(OrderBackActivity.class).setup().get();
        StandIn.await(() -> claim.storeList.size() == 2);
        for (int store = 0; store < 2; store++) {
            claim.findViewById(R.id.etStore).performClick();
            pick(ShadowDialog.getLatestDialog(), store);
            claim.findViewById(R.id.etTime).performClick();
            ListView days = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
            // assertSame checks identity: the day dialog's first item is the very object from the
            // store picked last, not from the previous store.
            assertSame(claim.storeList.get(store).date.get(0), days.getAdapter().getItem(0));
        }
    }
}
