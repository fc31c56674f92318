/*
 * Runs the launcher end to end in a Robolectric test: agrees to the privacy dialog if one is
 * shown, grants every permission requested, moves the clock past the splash, and starts whatever
 * activity the splash launched. It then lets that screen load for a while, prints its visible
 * texts and saves a PNG of the window. A missing dialog or permission request simply skips that
 * step.
 */
package com.lorbelix.kuaijiqianxian;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorbelix.kuaijiqianxian.activity.RSplashActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in its host, Robolectric, against the backend stand-in: launches the manifest's
 * launcher, agrees to the privacy terms, grants storage as the user would, lets the splash run on to
 * MainActivity, prints what the screen shows and writes it to target/screen.png. Run it with the
 * command in the README; it is not part of the test suite.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends ServerTest {

    @Test
    public void start() throws Exception {
        ActivityController<RSplashActivity> splash = Robolectric.buildActivity(RSplashActivity.class).setup();
        // The dialog is looked for only after window focus is given, since the splash asks for
        // consent once it has focus.
        splash.windowFocusChanged(true);
        Dialog privacy = ShadowDialog.getLatestDialog();
        // The latest dialog counts only if it carries the agree button.
        if (privacy != null && privacy.findViewById(R.id.tv_dpp_agree) != null) {
            privacy.findViewById(R.id.tv_dpp_agree).performClick();
        }
        ShadowActivity.PermissionsRequest request = shadowOf(splash.get()).getLastRequestedPermission();
        if (request != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            // One PERMISSION_GRANTED per requested permission, so the result array's length
            // matches the request.
            int[] granted = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            splash.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        // Three simulated seconds let the splash timer fire and start the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        // The next screen is built from the intent's class name rather than a fixed class, so
        // whatever the splash opens is what gets shown.
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        // Fifty turns of 100 ms simulated time plus a 20 ms real sleep: five simulated seconds and
        // about one real second for background loads to deliver.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        View screen = main.getWindow().getDecorView();
        System.out.println("Screen: " + main.getClass().getSimpleName());
        print(screen, "  ");
        // Under the w360dp-h640dp-xhdpi qualifiers the window is 720×1280 px, and NATIVE graphics
        // mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/screen.png");
    }

    /** Prints the visible texts of the screen, indented by depth. */
    private static void print(View view, String indent) {
        // Hidden views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Indentation grows only where a group has more than one child, so chains of
                // single-child wrappers do not push text to the right.
                print(group.getChildAt(i), indent + (group.getChildCount() > 1 ? "  " : ""));
            }
        }
    }
}
