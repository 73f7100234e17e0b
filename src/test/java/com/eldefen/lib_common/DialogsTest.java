/*
 * Checks lib_common's dialogs and popups inside a Robolectric activity. Each one is built, shown
 * and driven by clicking its views; the test then checks what its listener received and whether it
 * closed. Listener results are captured in one-element arrays, because lambdas can only capture
 * effectively final locals. RecyclerView rows are bound only after measure and layout, which
 * tapRow forces before it clicks.
 */
package com.eldefen.lib_common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Arrays;

import com.eldefen.lib_common.share.ShareHelper;
import com.eldefen.lib_common.share.ShareResultListener;
import com.eldefen.lib_common.model.interfaces.IpaymentModel;
import com.eldefen.lib_common.network.model.index.IndexHelipayBankItemModel;
import com.eldefen.lib_common.network.model.user.PaymentIfModel;
import com.eldefen.lib_common.widget.BsListDlg;
import com.eldefen.lib_common.widget.BsSelectBankDlg;
import com.eldefen.lib_common.widget.BsSelectPaymentMethodDlg;
import com.eldefen.lib_common.widget.GcbFilterPopupWindow;
import com.eldefen.lib_common.widget.FriendPosterDlg;
import com.eldefen.lib_common.widget.GcbPrivacyPolicyDlg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** lib_common's dialogs: each shows and reports the user's choice. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * JUnit creates a new instance for each test, so every test gets its own fully set-up host
     * activity.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    private static void tapRow(RecyclerView list, int position) {
        // Forces a 480 by 800 pixel layout so the list binds its rows. Without it,
        // findViewHolderForAdapterPosition returns null and the click throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void listDialogReportsTheTappedRow() {
        // Slot 0 receives the tapped item and slot 1 the dialog passed to the listener.
        Object[] picked = new Object[2];
        BsListDlg dlg = new BsListDlg.Builder(activity).addItem("Camera").addItem("Album")
                .setListener((adapter, view, position, dialog) -> {
                    picked[0] = adapter.getData().get(position);
                    picked[1] = dialog;
                }).build();
        dlg.show();
        // Position 1 is the second item added, so the listener should see "Album".
        tapRow(dlg.findViewById(R.id.rv_content), 1);
        assertEquals("Album", ((BsListDlg.ListDlgItem) picked[0]).getText());
        // The listener is handed the dialog itself, so a caller can dismiss it from there.
        assertSame(dlg, picked[1]);
    }

    @Test
    public void privacyDialogReportsConfirmAndCloses() {
        boolean[] confirmed = {false};
        GcbPrivacyPolicyDlg dlg = new GcbPrivacyPolicyDlg(activity, d -> confirmed[0] = true, null);
        dlg.show();
        dlg.findViewById(R.id.tv_confirm).performClick();
        assertTrue(confirmed[0]);
        // Confirm both calls the listener and dismisses the dialog.
        assertFalse(dlg.isShowing());
    }

    @Test
    public void shareBoardCopiesTheLinkAndASharePassesOnTheServicesAnswer() {
        // Both callbacks are left empty, because the assertions below read the clipboard and
        // toasts, not this listener.
        ShareResultListener listener = new ShareResultListener() {
            @Override
            public void onAuthResult(String json) {}

            @Override
            public void onPermissionGranted() {}
        };
        ShareHelper.INSTANCE.showShareBoard(activity, "Invite", "Join", "https://example.com/i/1001", "", true, listener);
        // showShareBoard builds its dialog internally, so the test picks it up as the latest
        // dialog shown.
        Dialog board = ShadowDialog.getLatestDialog();
        board.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.com/i/1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());
        // Copying puts the link on the clipboard, shows copy_success and closes the board.
        assertFalse(board.isShowing());

        // A fresh board is opened because the copy closed the first one.
        ShareHelper.INSTANCE.showShareBoard(activity, "Invite", "Join", "https://example.com/i/1001", "", true, listener);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wx).performClick();
        // Runs the tasks queued on the main looper, so the share's answer arrives before the toast
        // is read.
        ShadowLooper.idleMainLooper();
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void posterDialogSavesThePoster() {
        FriendPosterDlg dlg = new FriendPosterDlg.Builder(activity).setData("https://example.com/i/1001", "5").build();
        dlg.show();
        // The download button shows share_download and closes the dialog.
        dlg.findViewById(R.id.iv_download).performClick();
        assertEquals(activity.getString(R.string.share_download), ShadowToast.getTextOfLatestToast());
        assertFalse(dlg.isShowing());
    }

    @Test
    public void bottomSheetsReportThePickedBankAndPaymentMethod() {
        IndexHelipayBankItemModel[] bank = new IndexHelipayBankItemModel[1];
        // Kept in a variable so the test can check that this exact object reaches the listener and
        // is marked selected.
        IndexHelipayBankItemModel icbc = new IndexHelipayBankItemModel("工商银行", "ICBC", "", false);
        BsSelectBankDlg banks = new BsSelectBankDlg(activity, Arrays.asList(new IndexHelipayBankItemModel("中国银行", "BOC", "", false), icbc), b -> bank[0] = b);
        banks.show();
        // Row 1 is the second bank in the list passed to the dialog.
        tapRow(banks.findViewById(R.id.rycv_bank), 1);
        assertSame(icbc, bank[0]);
        // Picking a bank sets selected on the model itself, and the sheet closes.
        assertTrue(icbc.isSelected());
        assertFalse(banks.isShowing());

        IpaymentModel[] payment = new IpaymentModel[1];
        PaymentIfModel paypal = new PaymentIfModel(1, "ann@example.com", "Ann", "Lee", false, "", "");
        BsSelectPaymentMethodDlg methods = new BsSelectPaymentMethodDlg(activity, Arrays.asList(paypal, new PaymentIfModel(-1, "", "", "", false, "", "")), p -> payment[0] = p);
        methods.show();
        // Row 0 is the first payment model in the list given to the dialog.
        tapRow(methods.findViewById(R.id.rycv_payment_method), 0);
        assertSame(paypal, payment[0]);
    }

    @Test
    public void filterPopupReportsTheTappedStatusOnConfirm() {
        // -1 marks "nothing reported yet", which cannot be confused with the tags' status values 0
        // and 5.
        int[] chosen = {-1};
        GcbFilterPopupWindow popup = new GcbFilterPopupWindow(activity, Arrays.asList(new GcbFilterPopupWindow.FilterTagModel("All", 0, false),
                new GcbFilterPopupWindow.FilterTagModel("Closed", 5, false)), Arrays.asList());
        popup.setOnConfirmListener((status, type) -> chosen[0] = status);
        // The popup must be shown before its content view holds rows that can be laid out and
        // tapped.
        popup.show(activity.getWindow().getDecorView(), 0, 0);
        tapRow(popup.getContentView().findViewById(R.id.rycv_status), 1);
        // The listener fires on confirm, not on the row tap. The tapped tag's value, 5, is what it
        // passes as the status.
        popup.getContentView().findViewById(R.id.tv_confirm).performClick();
        assertEquals(5, chosen[0]);
    }
}
