/*
 * Covers the start screen, login, registration and third-party binding against the local server.
 * The test reads that server's users and bindings maps directly to see what each flow created. Two
 * helpers keep the steps short: next() names the activity an activity started, or returns null,
 * and type() fills an EditText by id. Each flow ends by checking where the app went, the static
 * HtAppcation.userObject, and what SPUtils stored. The user JSON is stored under sp_user, while
 * sp_password is expected to stay empty.
 */
package com.eldefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.eldefen.common.HtAppcation;
import com.eldefen.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import stubserver.StandInServer;

/** The start, logging in, registering and binding a third-party account against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private final StandInServer server = StandIn.server();

    /**
     * peekNextStartedActivity leaves the intent queued, so a later getNextStartedActivity in the
     * same test still finds it. Short class names start with a dot for classes in the app package,
     * as in .MainActivity.
     */
    static String next(Activity a) {
        Intent next = shadowOf(a).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void startOpensTheLandingPageWithoutASavedUserAndMainWithOne() {
        // With no saved user the guide opens the landing page and finishes. Once a user JSON is
        // saved under sp_user, a freshly built guide parses it into HtAppcation.userObject and
        // opens the main screen.
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals(".GuideLoginActivity", next(guide));
        assertTrue(guide.isFinishing());
        SPUtils.put(guide, "sp_user", "{\"uid\":\"1001\",\"username\":\"Ann\"}");
        guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals(".MainActivity", next(guide));
        assertEquals("Ann", HtAppcation.userObject.username);
        assertEquals(0, MainTabsTest.open(0).getCurrentTab());
    }

    @Test
    public void loginSignsInAndSavesTheUserAWrongPasswordIsRefused() {
        // The user is cleared first, so the null check after the refused login shows that nothing
        // was signed in.
        HtAppcation.userObject = null;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etEmail, "ann@example.com");
        type(login, R.id.etPassword, "wrong");
        login.findViewById(R.id.btnLogin).performClick();
        // The refusal comes back from the server off the main thread, so the toast is awaited
        // rather than read at once.
        StandIn.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Wrong e-mail or password", ShadowToast.getTextOfLatestToast());
        assertNull(HtAppcation.userObject);
        type(login, R.id.etPassword, "ann-secret");
        login.findViewById(R.id.btnLogin).performClick();
        StandIn.await(login::isFinishing);
        assertEquals(".MainActivity", next(login));
        assertEquals("1001", HtAppcation.userObject.uid);
        assertTrue(SPUtils.get(login, "sp_user", "").contains("\"uid\":\"1001\""));
        assertEquals("", SPUtils.get(login, "sp_password", ""));
    }

    @Test
    public void registerChecksTheFormThenCreatesTheAccountAndSignsIn() {
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        type(regist, R.id.etEmail, "cat@example.com");
        type(regist, R.id.etPassword, "cat-secret");
        // The confirmation differs from the password only in the case of its last letter. That is
        // enough for the mismatch toast, so the comparison is case-sensitive.
        type(regist, R.id.etPasswordConfirm, "cat-secreT");
        regist.findViewById(R.id.btnRegist).performClick();
        assertEquals(regist.getString(R.string.regist_password_confirm_error), ShadowToast.getTextOfLatestToast());
        type(regist, R.id.etPasswordConfirm, "cat-secret");
        // One click on cbAgree unchecks it, which shows it starts checked. The form is then
        // refused and the server gains no user; the second click checks it again so registration
        // goes through.
        regist.findViewById(R.id.cbAgree).performClick();
        regist.findViewById(R.id.btnRegist).performClick();
        assertEquals(regist.getString(R.string.regist_agree_error), ShadowToast.getTextOfLatestToast());
        assertFalse(server.users.containsKey("cat@example.com"));
        regist.findViewById(R.id.cbAgree).performClick();
        regist.findViewById(R.id.btnRegist).performClick();
        StandIn.await(regist::isFinishing);
        assertEquals(".MainActivity", next(regist));
        // The uid the server assigned to the new account is the one now signed in.
        assertEquals(server.users.get("cat@example.com").get("uid").getAsString(), HtAppcation.userObject.uid);
        assertEquals("", SPUtils.get(regist, "sp_password", ""));
    }

    @Test
    public void aThirdPartyAccountIsBoundToANewAccountThenSignsInDirectly() {
        Platform qq = ShareSDK.getPlatform(RuntimeEnvironment.getApplication(), "QQ");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With no account set on the platform, tapping its button starts nothing. setAccount then
        // gives it an id, a name and an email.
        login.findViewById(R.id.ivQQ).performClick();
        assertNull(next(login));
        qq.setAccount("qq-77", "Dan", "dan@example.com");
        // The finally block clears the account again, so later tests start with no account on the
        // platform even if an assertion here fails.
        try {
            login.findViewById(R.id.ivQQ).performClick();
            StandIn.await(() -> next(login) != null);
            Intent toBind = shadowOf(login).getNextStartedActivity();
            assertEquals(".BindActivity", toBind.getComponent().getShortClassName());
            BindActivity bind = Robolectric.buildActivity(BindActivity.class, toBind).setup().get();
            // btnNoAcount takes the create-account path, which pre-fills the email from the
            // third-party profile.
            bind.findViewById(R.id.btnNoAcount).performClick();
            assertEquals("dan@example.com", ((EditText) bind.findViewById(R.id.etEmail)).getText().toString());
            type(bind, R.id.etPassword, "dan-secret");
            bind.findViewById(R.id.btnLogin).performClick();
            StandIn.await(bind::isFinishing);
            // The server keys each binding by platform name and account id, joined by a colon.
            assertEquals("dan@example.com", server.bindings.get("QQ:qq-77"));
            assertEquals("", SPUtils.get(bind, "sp_password", ""));
            // With the user cleared, a new login with the same third-party account goes straight
            // to the main screen because the binding now exists.
            HtAppcation.userObject = null;
            LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
            again.findViewById(R.id.ivQQ).performClick();
            StandIn.await(again::isFinishing);
            assertEquals(".MainActivity", next(again));
            assertEquals("dan@example.com", HtAppcation.userObject.email);
        } finally {
            qq.setAccount(null, null, null);
        }
    }
}
