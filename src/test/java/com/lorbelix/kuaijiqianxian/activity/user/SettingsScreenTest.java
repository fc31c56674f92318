/*
 * Base for the settings tests on top of ServerTest: it holds the Robolectric application context
 * and logs a user in by signing up on the test server and saving the login where the app reads it.
 * A second login goes through the data manager and returns only the server's code, for checks that
 * a login is accepted or refused. clickDialogButton finds a clickable text with a given string in
 * the latest dialog, taps it, then idles the main looper so work posted by the click runs before
 * the test checks.
 */
package com.lorbelix.kuaijiqianxian.activity.user;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorbelix.kuaijiqianxian.ServerTest;
import com.lorbelix.kuaijiqianxian.datamanager.LoginDataManager;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;

import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the settings screens' tests share: a logged-in user, waiting on the screen, dialog buttons.
 */
abstract class SettingsScreenTest extends ServerTest {
    protected final Context context = RuntimeEnvironment.getApplication();

    /** Registers the phone and logs the app in as LoginActivity does. */
    protected UserInfo logIn(String tel, String pwd) {
        UserInfo user = signUp(tel, pwd);
        UserInfoUtils.saveLoginInfo(context, user);
        return user;
    }

    /** Logs in through the data manager: the server's code. */
    protected static int login(String tel, String pwd) {
        AtomicReference<HHSoftBaseResponse<UserInfo>> ref = new AtomicReference<>();
        // The callback stores the response in ref so await can hand it back; FAIL goes in as the
        // failure callback.
        LoginDataManager.login("", tel, pwd, "0", "0", (call, r) -> ref.set(r), FAIL);
        return await(ref).code;
    }

    /** Taps the button with this text in the latest dialog. */
    protected void clickDialogButton(int textRes) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The search starts at the dialog's decor view, so buttons in custom layouts are found as
        // well as standard ones.
        View button = find(dialog.getWindow().getDecorView(), context.getString(textRes));
        assertTrue("no button " + context.getString(textRes), button != null);
        button.performClick();
        // Idling the main looper runs whatever the click posted, such as the dismiss and the
        // follow-up request, before the caller's next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // Requiring a click listener skips a title or message that shows the same text as the
        // button; the walk is depth first and returns the first match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
