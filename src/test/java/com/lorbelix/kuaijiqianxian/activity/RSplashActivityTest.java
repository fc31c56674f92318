/*
 * Checks the launcher's first-run flow against the test server: the consent dialog, the storage
 * grant and the timed hand-off to MainActivity, a second launch without the dialog, consent after
 * a recreate, the disagree path, and the privacy link opening a web page. launch gives window
 * focus because the consent dialog is asked for then. privacyDialog returns null unless the latest
 * dialog is showing and carries the agree button.
 */
package com.lorbelix.kuaijiqianxian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.ServerTest;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launcher: privacy consent, storage permission, the splash ad (none), then MainActivity.
 */
public class RSplashActivityTest extends ServerTest {
    /**
     * Granted in the application shadow; the two entries line up with the two-element result array
     * passed below.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static RSplashActivity launch() {
        ActivityController<RSplashActivity> controller = Robolectric.buildActivity(RSplashActivity.class).setup();
        controller.windowFocusChanged(true);
        return controller.get();
    }

    private static Dialog privacyDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog from an earlier launch can still be the latest one; requiring isShowing and the
        // agree button filters it and unrelated dialogs out.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_dpp_agree) != null ? dialog : null;
    }

    /** The splash waits for "no ad" and its timer, then opens MainActivity. */
    private static void assertOpensMain(RSplashActivity activity) {
        // Three simulated seconds cover the no-ad answer and the splash timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself after starting MainActivity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstStartAgreeGrantStorageOpensMain() {
        RSplashActivity activity = launch();
        privacyDialog().findViewById(R.id.tv_dpp_agree).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The grant is recorded in the application so later permission checks pass, and the result
        // callback is then delivered by hand because no system prompt appears.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertOpensMain(activity);

        // A second start skips the dialog.
        RSplashActivity again = launch();
        // The agreement saved by the first launch means no consent dialog this time.
        assertNull(privacyDialog());
        assertOpensMain(again);
    }

    /** Turned before the window had focus, the splash asks for consent once the new window has it. */
    @Test
    public void rotatedBeforeConsentShowsThePrivacyDialog() {
        ActivityController<RSplashActivity> controller = Robolectric.buildActivity(RSplashActivity.class).setup();
        // Recreated before any focus, the first instance never asked for consent, so focus on the
        // new one must bring up the dialog.
        controller.recreate();
        controller.windowFocusChanged(true);
        assertNotNull(privacyDialog());
    }

    @Test
    public void disagreeFinishes() {
        RSplashActivity activity = launch();
        privacyDialog().findViewById(R.id.tv_dpp_disagree).performClick();
        assertTrue(activity.isFinishing());
        // Disagreeing starts no next screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void privacyLinkShowsThePageTheServerNames() {
        RSplashActivity activity = launch();
        TextView text = privacyDialog().findViewById(R.id.tv_dpp_service_agreement);
        Spanned spanned = (Spanned) text.getText();
        // The first span getSpans returns is tapped, and its intent must ask for explanation 18.
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        links[0].onClick(text);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("18", intent.getStringExtra("explainId"));

        // The web screen is built from that intent; the URL it loads must be the server's base URL
        // plus explain/18.html.
        WebViewHelperActivity page = Robolectric.buildActivity(WebViewHelperActivity.class, intent).setup().get();
        WebView webView = findWebView(page.getWindow().getDecorView());
        // Loading is asynchronous: the looper runs until the WebView has loaded any URL.
        until(() -> shadowOf(webView).getLastLoadedUrl() != null);
        assertEquals(server.baseUrl() + "explain/18.html", shadowOf(webView).getLastLoadedUrl());
    }

    private static WebView findWebView(android.view.View view) {
        // Depth-first search that returns the first WebView found, visible or not.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
