/*
 * Robolectric tests for three account screens: the password change, which the server must accept
 * before the screen finishes; the About screen's version and upgrade row; and the Settings
 * screen's language switch, About link and logout. The user with uid 1002 is set before each test,
 * and StandIn.await waits for results that only come after a server reply.
 */
package com.eldefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.eldefen.common.Constant;
import com.eldefen.common.HtAppcation;
import com.eldefen.model.UserObject;
import com.eldefen.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

/** Settings, About and the password change against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
    private final StandInServer server = StandIn.server();

    @Before
    public void signIn() {
        // The screens read the signed-in user from this static field, so each test sets it afresh.
        HtAppcation.userObject = new UserObject();
        HtAppcation.userObject.uid = "1002";
    }

    /**
     * Each call builds a new screen, fills the three fields and taps submit; the caller checks the
     * outcome.
     */
    private UpdatePwdActivity change(String old, String password, String confirm) {
        UpdatePwdActivity activity = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etOldPassword)).setText(old);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        ((EditText) activity.findViewById(R.id.etPasswordConfirm)).setText(confirm);
        activity.findViewById(R.id.btnSubmit).performClick();
        return activity;
    }

    @Test
    public void thePasswordChangesOnlyWithTheCurrentOneAndTwoEqualNewOnes() {
        // Differing new passwords are caught at once, with no await, and the error shows in
        // tvError.
        UpdatePwdActivity differ = change("bob-secret", "bob-new-1", "bob-new-2");
        assertEquals(differ.getString(R.string.pwd_confirm_new_error),
                ((TextView) differ.findViewById(R.id.tvError)).getText().toString());

        UpdatePwdActivity wrong = change("not-it", "bob-new-1", "bob-new-1");
        // A wrong current password is refused by the server: the toast is awaited and the screen
        // stays open.
        StandIn.await(() -> "The current password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wrong.isFinishing());

        // The new password is built from what the server holds now, so the change starts from the
        // stored value.
        String now = server.users.get("bob@example.com").get("password").getAsString();
        UpdatePwdActivity ok = change(now, now + "-1", now + "-1");
        StandIn.await(ok::isFinishing);
        assertEquals(now + "-1", server.users.get("bob@example.com").get("password").getAsString());
    }

    @Test
    public void aboutOffersTheUpgradeWhenTheServerHasANewerEdition() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version text is there at once; the upgrade row turns visible only after the server
        // answers.
        assertEquals("Version 1.4.0", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
        StandIn.await(() -> about.findViewById(R.id.tvUpgrade).getVisibility() == View.VISIBLE);
    }

    @Test
    public void settingsSwitchTheLanguageAndLogOut() {
        Application app = RuntimeEnvironment.getApplication();
        // Starting from cn, one tap on the language row must switch to en, save it under
        // sp_language and send a LANGUAGE_CHANGE broadcast as the first one.
        Constant.sLocal_Language = "cn";
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.tvLanguage).performClick();
        assertEquals("en", Constant.sLocal_Language);
        assertEquals("en", SPUtils.get(app, "sp_language", ""));
        assertEquals(Constant.LANGUAGE_CHANGE, shadowOf(app).getBroadcastIntents().get(0).getAction());

        setting.findViewById(R.id.tvAbout).performClick();
        Intent about = shadowOf(setting).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

        // A saved user is put in place so the logout can be seen to clear it to an empty string.
        SPUtils.put(app, "sp_user", "{\"uid\":\"1002\"}");
        setting.findViewById(R.id.btnLogout).performClick();
        assertNull(HtAppcation.userObject);
        assertEquals("", SPUtils.get(app, "sp_user", ""));
        assertTrue(setting.isFinishing());
        assertEquals(GuideLoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());

        Constant.sLocal_Language = "cn";  // the next start restores the chosen language
        Robolectric.buildActivity(GuideActivity.class).setup();
        assertEquals("en", Constant.sLocal_Language);
    }
}
