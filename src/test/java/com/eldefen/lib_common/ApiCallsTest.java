/*
 * Exercises the network layer end to end under Robolectric. Each call is built by ApiFactory from
 * a Retrofit interface, sent to the StandIn server, passed through ResponseTransformer and
 * received by an Outcome, which records either the data or an error string. Before each test the
 * server is started and UserSession is cleared, so sign-in state from one test cannot carry into
 * the next. Login stores credentials in UserSession, and the user endpoints depend on them, so a
 * test signs in before it calls those endpoints.
 */
package com.eldefen.lib_common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.util.Base64;

import com.eldefen.StandIn;
import com.eldefen.lib_common.network.ApiFactory;
import com.eldefen.lib_common.network.ApiSubscriber;
import com.eldefen.lib_common.network.ResponseTransformer;
import com.eldefen.lib_common.network.UserSession;
import com.eldefen.lib_common.network.api.LoginApi;
import com.eldefen.lib_common.network.api.UserApi;
import com.eldefen.lib_common.network.model.ApiModel;
import com.eldefen.lib_common.network.model.user.InviteIfModel;
import com.eldefen.lib_common.network.model.user.UserIfModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.Observable;

/** Retrofit calls through ApiFactory to the stand-in server, answered through ApiSubscriber. */
@RunWith(RobolectricTestRunner.class)
public class ApiCallsTest {
    /** What a call ended with: its data, or "code msg" of its error. */
    static final class Outcome<T> extends ApiSubscriber<T> {
        /**
         * Set by onSuccess. It stays null on error, so together with error it serves as the
         * "finished yet?" check in of().
         */
        T data;
        String error;

        Outcome() {
            // ApiSubscriber needs a Context, and the Robolectric application provides one.
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void onSuccess(T t) {
            data = t;
        }

        @Override
        public void onError(int code, String msg) {
            // Joined as code, a space and the message. For example, 403 with "Wrong password"
            // gives "403 Wrong password", which the refusal test compares as a whole.
            error = code + " " + msg;
        }

        static <T> Outcome<T> of(Observable<ApiModel<T>> call) {
            Outcome<T> outcome = new Outcome<>();
            // handleResult unwraps the ApiModel before the subscriber sees it, so onSuccess
            // receives the inner data, not the envelope.
            call.compose(ResponseTransformer.Companion.<T>handleResult()).subscribe(outcome);
            // Waits until either callback has fired, so callers can read data or error as soon as
            // of() returns.
            StandIn.await(() -> outcome.data != null || outcome.error != null);
            return outcome;
        }
    }

    @Before
    public void startServer() {
        StandIn.server();
        UserSession.clear();
    }

    /** The sign-in as the app calls it: credentials from the headers, then the user from the body. */
    private Outcome<UserIfModel> login(String email, String password) {
        // The password is sent Base64-encoded. trim drops the trailing newline that Base64.DEFAULT
        // appends.
        String b64 = Base64.encodeToString(password.getBytes(), Base64.DEFAULT).trim();
        // The login transformer runs on the raw ApiModel before Outcome.of adds handleResult. That
        // is why its type argument is the wrapped model and not the user.
        return Outcome.of(ApiFactory.create(LoginApi.class).login("2", email, b64, "", "", "g-1", "", "", "")
                .compose(ResponseTransformer.Companion.<ApiModel<UserIfModel>>handleLoginResult()));
    }

    @Test
    public void loginStoresTheCredentialsAndLaterCallsSendThemBack() {
        Outcome<UserIfModel> login = login("ann@example.com", "ann-secret");
        assertEquals("1001", login.data.getUid());
        assertEquals("1", login.data.is_old_user());
        // Non-empty key and secret show that the login transformer stored them. The invite call
        // below succeeds only because those values are sent back.
        assertNotEquals("", UserSession.getKey());
        assertNotEquals("", UserSession.getSecret());

        InviteIfModel invite = Outcome.of(ApiFactory.create(UserApi.class).invite()).data;
        assertEquals("2", invite.getTotal());
        assertEquals("7.50", invite.getCumulative_award());
        assertEquals("bob@example.com", invite.getData().get(0).getEmail());
    }

    @Test
    public void refusalsReachOnErrorWithTheServersCode() {
        assertEquals("403 Wrong password", login("ann@example.com", "guess").error);
        // A refused login leaves the session empty, so the invite that follows is rejected with
        // 401.
        assertEquals("", UserSession.getKey());
        assertEquals("401 Please sign in", Outcome.of(ApiFactory.create(UserApi.class).invite()).error);
    }

    @Test
    public void aCallWithoutDataStillSucceeds() {
        // The password is read from the server's user table rather than written here, so the test
        // follows the server's seed data.
        String password = StandIn.server().users.get("bob@example.com").get("password").getAsString();
        login("bob@example.com", password);
        Outcome<Object> update = Outcome.of(ApiFactory.create(UserApi.class).updateUser("sex", "2"));
        // The update returns no data, yet onSuccess must still receive a non-null value; otherwise
        // of() would keep waiting and this assert would fail.
        assertFalse(update.data == null);
        // Logging in again reads the user back from the server, which shows the update was kept.
        assertEquals("2", login("bob@example.com", password).data.getSex());
    }
}
