/*
 * Covers login, registration, third-party binding, the invite tabs and password reset, and holds
 * the helpers the other tests in this package reuse. The started method waits until a route has
 * recorded an activity start, checks its class and builds that activity from the recorded intent;
 * every test gets its screens this way. The type, click and awaitToast methods act on views and
 * poll for the latest toast. Each test begins signed out, and the third-party sign-in answer is
 * reset to null afterwards so a profile set in one test can't reach the next.
 */
package com.eldefen.module_me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldefen.StandIn;
import com.eldefen.lib_common.RouterNavigator;
import com.eldefen.lib_common.network.UserSession;
import com.eldefen.lib_common.util.SpUtils;
import com.eldefen.module_me.activity.BindActivity;
import com.eldefen.module_me.activity.FriendCodeActivity;
import com.eldefen.module_me.activity.GenderActivity;
import com.eldefen.module_me.activity.LoginActivity;
import com.eldefen.module_me.activity.RegisterActivity;
import com.eldefen.module_me.activity.SubscribeActivity;
import com.google.gson.JsonObject;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Sign-in and onboarding, each screen opened by its route against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Before
    public void startServer() {
        StandIn.server();
        UserSession.clear();
    }

    @After
    public void noSignIn() {
        UMShareAPI.answerSignIn(null);
    }

    /** The screen the last route started, created with the route's intent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T started(Class<T> expected) {
        // Polls with peek so the start is not used up, then takes it with getNextStartedActivity
        // so the next call sees the following start. An activity started by any other class fails
        // the name check.
        StandIn.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup runs the lifecycle through to resumed, so views exist and first requests have been
        // issued when the caller gets the activity.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    static void awaitToast(String text) {
        // Only the latest toast is compared; an earlier matching toast that a later one replaced
        // doesn't count.
        StandIn.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static JsonObject user(String email) {
        return StandIn.server().users.get(email);
    }

    @Test
    public void loginKeepsTheSessionAndChecksItsFields() {
        RouterNavigator.INSTANCE.openLogin(RuntimeEnvironment.getApplication(), null);
        LoginActivity login = started(LoginActivity.class);
        // Empty fields and an address without a domain are rejected before any request, so both
        // toasts are already there without waiting.
        click(login, R.id.tv_submit);
        assertEquals(login.getString(R.string.login_fill_in), ShadowToast.getTextOfLatestToast());
        type(login, R.id.getev_email, "ann@");
        type(login, R.id.getev_password, "guess");
        click(login, R.id.tv_submit);
        assertEquals(login.getString(R.string.not_email), ShadowToast.getTextOfLatestToast());
        type(login, R.id.getev_email, "ann@example.com");
        click(login, R.id.tv_submit);
        // The wrong-password refusal comes from the server, so this toast is awaited and the
        // session stays empty.
        awaitToast("Wrong password");
        assertNull(UserSession.getUser());
        // The correct password is read from the server's user record.
        type(login, R.id.getev_password, user("ann@example.com").get("password").getAsString());
        click(login, R.id.tv_submit);
        StandIn.await(login::isFinishing);
        assertEquals("1001", UserSession.getUser().getUid());
    }

    @Test
    public void registerThenFriendCodeAndGenderUpdateTheUser() {
        RouterNavigator.INSTANCE.openRegister(RuntimeEnvironment.getApplication());
        RegisterActivity register = started(RegisterActivity.class);
        type(register, R.id.getev_email, "ann@example.com");
        type(register, R.id.getev_password, "pw");
        // Registering an existing address is refused. A new address signs in and leads to the
        // friend-code screen, which finishes the register screen.
        click(register, R.id.tv_submit);
        awaitToast("This e-mail is already registered");
        type(register, R.id.getev_email, "new@example.com");
        click(register, R.id.tv_submit);
        StandIn.await(() -> UserSession.isLogin());

        FriendCodeActivity code = started(FriendCodeActivity.class);
        assertTrue(register.isFinishing());
        // An unknown code is refused, while EL1002 records user 1002 under invited_by.
        type(code, R.id.getv_friend_code, "EL9999");
        click(code, R.id.tv_btn_friend_code);
        awaitToast("Unknown invite code");
        type(code, R.id.getv_friend_code, "EL1002");
        click(code, R.id.tv_btn_friend_code);
        StandIn.await(code::isFinishing);
        assertEquals("1002", user("new@example.com").get("invited_by").getAsString());

        GenderActivity gender = started(GenderActivity.class);
        // Next stays disabled until a gender is picked. Choosing iv_girl saves sex "2" and moves
        // on to the subscribe screen.
        assertTrue(!gender.findViewById(R.id.tv_next).isEnabled());
        click(gender, R.id.iv_girl);
        click(gender, R.id.tv_next);
        StandIn.await(() -> user("new@example.com").has("sex"));
        assertEquals("2", user("new@example.com").get("sex").getAsString());
        started(SubscribeActivity.class);
    }

    @Test
    public void aThirdPartyAccountIsBoundToANewUser() {
        Map<String, String> profile = new HashMap<>();
        profile.put("uid", "fb-77");
        profile.put("name", "Dee");
        profile.put("email", "dee@example.com");
        // This profile answers the next third-party sign-in, so the tv_fb button leads to the bind
        // screen with the name prefilled.
        UMShareAPI.answerSignIn(profile);
        RouterNavigator.INSTANCE.openLogin(RuntimeEnvironment.getApplication(), null);
        click(started(LoginActivity.class), R.id.tv_fb);

        BindActivity bind = started(BindActivity.class);
        assertEquals("Dee", ((TextView) bind.findViewById(R.id.tv_nickname)).getText().toString());
        type(bind, R.id.getev_password, "dee-pw");
        type(bind, R.id.getev_friend_code, "EL1002");
        View submit = bind.findViewById(R.id.tv_submit);
        Rect shown = new Rect();
        // The submit button must be fully on screen: its visible rectangle has to be as tall as
        // the view.
        assertTrue(submit.getGlobalVisibleRect(shown) && shown.height() == submit.getHeight());
        click(bind, R.id.tv_submit);
        StandIn.await(() -> UserSession.isLogin());
        // Binding stores the third-party uid and the inviter from the friend code, then continues
        // to the gender screen.
        assertEquals("fb-77", user("dee@example.com").get("third_union_id").getAsString());
        assertEquals("1002", user("dee@example.com").get("invited_by").getAsString());
        started(GenderActivity.class);
    }

    @Test
    public void theInviteTabsShowTheCodeAndTheReferrals() {
        RouterNavigator.INSTANCE.openLogin(RuntimeEnvironment.getApplication(), null);
        LoginActivity login = started(LoginActivity.class);
        type(login, R.id.getev_email, "ann@example.com");
        type(login, R.id.getev_password, user("ann@example.com").get("password").getAsString());
        click(login, R.id.tv_submit);
        StandIn.await(() -> UserSession.isLogin());
        RouterNavigator.INSTANCE.openFriendTabVisit(RuntimeEnvironment.getApplication());
        Activity tabs = started(com.eldefen.module_me.activity.FriendTabVisitActivity.class);
        TextView code = tabs.findViewById(R.id.tv_invite_code);
        // The code and the invite count load asynchronously, so both are awaited; the reward text
        // is read directly after them.
        StandIn.await(() -> "EL1001".equals(code.getText().toString()));
        TextView total = tabs.findViewById(R.id.tv_total_invite);
        StandIn.await(() -> "2".equals(total.getText().toString()));
        assertEquals("5.00", ((TextView) tabs.findViewById(R.id.tv_invite_reward)).getText().toString());
        click(tabs, R.id.tv_invite_share);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // Storage permissions are granted before the head view's share action, which opens the
        // dialog where tv_poster is clicked; the poster text must end with the reward.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ((ViewGroup) tabs.findViewById(R.id.gcbHeadView)).getChildAt(2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_poster).performClick();
        TextView poster = ShadowDialog.getLatestDialog().findViewById(R.id.iv_share_more);
        assertTrue(poster.getText().toString().endsWith("$5.00"));
    }

    @Test
    public void aVerifiedResetChangesThePasswordOnce() {
        // Stores a verified flag and an address ahead of the reset screen, so it opens ready to
        // submit a new password.
        SpUtils.INSTANCE.put(RuntimeEnvironment.getApplication(), "SP_KEY_FORGET_VERIFY_MAIL", 1L);
        SpUtils.INSTANCE.put(RuntimeEnvironment.getApplication(), "SP_KEY_FORGET_MAIL", "ann@example.com");
        RouterNavigator.INSTANCE.openForgetPassword(RuntimeEnvironment.getApplication());
        Activity reset = started(com.eldefen.module_me.activity.ForgetPasswordActivity.class);
        type(reset, R.id.et_new, "fresh");
        type(reset, R.id.et_new_confirm, "other");
        click(reset, R.id.tv_submit);
        // Different passwords in the two fields are refused before anything is sent.
        awaitToast("The passwords differ");
        type(reset, R.id.et_new_confirm, "fresh");
        click(reset, R.id.tv_submit);
        StandIn.await(() -> "fresh".equals(user("ann@example.com").get("password").getAsString()));
        user("ann@example.com").addProperty("password", "ann-secret");
        // A successful reset sets the verified flag back to 0, so the same verification can't
        // reset the password a second time.
        assertEquals(0L, (long) SpUtils.INSTANCE.getLong(reset, "SP_KEY_FORGET_VERIFY_MAIL", 0L));
    }
}
