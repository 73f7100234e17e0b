/*
 * Checks the referral sharing screen for a signed-in user and for one with an empty uid. open()
 * starts the local server if needed and sets the static user before building the activity. That
 * way the uid is in place when the screen first runs. The signed-in test waits for the link,
 * copies it to the clipboard and shares through the first platform of the share menu. The other
 * test waits for the refusal toast.
 */
package com.eldefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.eldefen.common.HtAppcation;
import com.eldefen.model.UserObject;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    private ShareActivity open(String uid) {
        StandIn.server();
        HtAppcation.userObject = new UserObject();
        HtAppcation.userObject.uid = uid;
        return Robolectric.buildActivity(ShareActivity.class).setup().get();
    }

    @Test
    public void showsCopiesAndSharesTheReferralLink() {
        ShareActivity a = open("1001");
        TextView link = a.findViewById(R.id.tvWebsite);
        // isShown is true only when the view and all its parents are visible, so this waits until
        // the link's whole area is on screen.
        StandIn.await(link::isShown);
        assertEquals("http://www.shop-rebate.example/register?ref=1001", link.getText().toString());

        Button copy = a.findViewById(R.id.btnCopy);
        copy.performClick();
        assertEquals(link.getText().toString(),
                ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        // After copying, the button's own label switches to the copied message.
        assertEquals(a.getString(R.string.share_copied), copy.getText().toString());

        a.findViewById(R.id.layoutShare).performClick();
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 0 of the dialog's list corresponds to the first entry of
        // ShareSDK.getPlatformList(), and what was shared is read back from that platform.
        menu.getListView().performItemClick(null, 0, 0);
        Platform first = ShareSDK.getPlatformList()[0];
        // The shared url and siteUrl are the app's url string plus register, without the ref
        // parameter that the displayed link carries.
        String url = a.getString(R.string.url) + "register";
        assertEquals(url, first.getShared().get("url"));
        assertEquals(url, first.getShared().get("siteUrl"));
        assertEquals(a.getString(R.string.share_sdk_content), first.getShared().get("text"));
    }

    @Test
    public void aRefusalIsShownAndNothingToShare() {
        ShareActivity a = open("");
        StandIn.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Please sign in first", ShadowToast.getTextOfLatestToast());
        // With an empty uid the share area stays hidden, so there is nothing to tap.
        assertFalse(a.findViewById(R.id.layoutShare).isShown());
    }
}
