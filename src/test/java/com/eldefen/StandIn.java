package com.eldefen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.eldefen.lib_common.network.ApiFactory;
import com.eldefen.lib_common.network.ResponseTransformer;
import com.eldefen.lib_common.network.UserSession;
import com.eldefen.lib_common.network.api.LoginApi;
import com.eldefen.lib_common.network.model.ApiModel;
import com.eldefen.lib_common.network.model.user.UserIfModel;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

/** The stand-in server for the tests: started once on a free port, the app pointed at it through eldefen.api. */
public final class StandIn {
    /**
     * One server for the whole JVM run, shared by every test class.
     */
    private static StandInServer server;

    private StandIn() {}

    /**
     * synchronized so that two callers cannot start two servers.
     */
    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = StandInServer.start();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // Set after the start, because the url carries the free port just chosen.
            System.setProperty("eldefen.api", server.apiUrl());
        }
        return server;
    }

    /** Runs the main looper until the condition holds (the app's calls answer on other threads). */
    public static void await(BooleanSupplier condition) {
        // Ten-second limit. Past it, the final assertion fails with the message below.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Replies are posted to the main looper, so idle it to run them.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and returns without asserting.
                Thread.currentThread().interrupt();
                return;
            }
        }
        assertTrue("timed out waiting for the app", condition.getAsBoolean());
    }

    /** Signs in to the Kotlin calls as the seeded user ann@example.com, as LoginActivity does. */
    public static void signIn() {
        signIn("ann@example.com");
    }

    /** Signs the user in with the password the server holds now (other tests change them). */
    public static void signIn(String email) {
        // Reads the current password because other tests change it. An unknown e-mail throws here.
        String password = server().users.get(email).get("password").getAsString();
        // Base64.DEFAULT ends with a newline, and trim removes it.
        String b64 = Base64.encodeToString(password.getBytes(), Base64.DEFAULT).trim();
        // A one-slot array lets the lambda store the user.
        UserIfModel[] user = new UserIfModel[1];
        ApiFactory.create(LoginApi.class).login("2", email, b64, "", "", "g-1", "", "", "")
                .compose(ResponseTransformer.Companion.<ApiModel<UserIfModel>>handleLoginResult())
                .compose(ResponseTransformer.Companion.<UserIfModel>handleResult())
                .subscribe(u -> { user[0] = u; UserSession.save(u); }, e -> { });
        await(() -> user[0] != null);
    }
}
