/*
 * Walks the app as a user would and records what it shows, rather than asserting on it. It gets
 * the launch intent from the package manager and builds that activity. follow() then builds each
 * activity a screen starts, in order, and show() prints each screen's visible texts and writes a
 * PNG of its decor view. The second capture waits for the home screen's cumulative rebate text, so
 * the image shows loaded data. Native graphics mode on the class is what lets drawing into a
 * Bitmap give real pixels.
 */
package com.eldefen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start example (README): starts the stand-in server, launches the manifest's launcher activity
 * (GuideActivity), prints the texts of the screen it opens and saves it to target/start-screen.png;
 * then logs in as the seeded user ann@example.com and does the same for the home tab
 * (target/home-screen.png).
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server at " + StandIn.server().apiUrl());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher class is resolved from the launch intent's component name, so the walk
        // starts from whatever activity the manifest marks as launcher.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // The launcher opens another screen straight away, so follow() builds that one, and it is
        // the one captured.
        Activity activity = follow(Robolectric.buildActivity(launcher, launch).setup().get());
        show(activity, "start-screen.png");

        activity.findViewById(R.id.btnLogin).performClick();
        // follow() consumes the queued intent with getNextStartedActivity, so no started intent is
        // built twice.
        Activity login = follow(activity);
        ((EditText) login.findViewById(R.id.etEmail)).setText("ann@example.com");
        ((EditText) login.findViewById(R.id.etPassword)).setText("ann-secret");
        login.findViewById(R.id.btnLogin).performClick();
        StandIn.await(login::isFinishing);
        Activity main = follow(login);
        TextView total = main.findViewById(R.id.tvCumulationRebate);
        // The total is filled from a server answer, so the capture waits for non-empty text
        // instead of drawing a half-loaded screen.
        StandIn.await(() -> total.getText().length() > 0);
        show(main, "home-screen.png");
    }

    /** The screen the activity started last (itself if it started none). */
    private static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        // asSubclass throws if the named class is not an Activity, which fails the run instead of
        // building the wrong type.
        return next == null ? from : Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    private static void show(Activity activity, String file) throws Exception {
        System.out.println("screen: " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);

        // The bitmap takes the decor view's current width and height, and draw() paints the whole
        // view tree into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", file);
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Quality 100 has no effect here, because PNG is lossless and ignores the quality
            // setting.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden view is skipped together with all its children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint instead, so form screens still list their labels.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
