/*
 * Drives ForgetActivity's reset form the way a user would, by typing into the email field and
 * clicking the submit button through the submit helper. Each test then checks the toast, whether
 * the screen finishes and what reached the server's outbox.
 */
package com.eldefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ForgetActivityTest {
    /**
     * The server comes from StandIn so that its outbox can be read. The blank-field test compares
     * the outbox size before and after to show that no mail was sent.
     */
    private final StandInServer server = StandIn.server();
    private final ForgetActivity activity = Robolectric.buildActivity(ForgetActivity.class).setup().get();

    private void submit(String email) {
        ((EditText) activity.findViewById(R.id.etEmail)).setText(email);
        activity.findViewById(R.id.btnRegist).performClick();
    }

    @Test
    public void registeredEmailGetsTheResetMailAndTheScreenCloses() {
        // Padding the address with spaces checks that it is trimmed: the outbox entry holds the
        // bare address.
        submit(" ann@example.com ");
        StandIn.await(activity::isFinishing);
        assertEquals(activity.getString(R.string.forget_success), ShadowToast.getTextOfLatestToast());
        assertTrue(server.outbox.contains("ann@example.com: reset your password"));
    }

    @Test
    public void unknownEmailShowsTheServersMessageAndStays() {
        submit("nobody@example.com");
        StandIn.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("This e-mail is not registered", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void blankFieldIsRefusedBeforeAnyCall() {
        int sent = server.outbox.size();
        submit("   ");
        assertEquals(activity.getString(R.string.regist_email_none), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(sent, server.outbox.size());
    }
}
