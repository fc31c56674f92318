/*
 * Drives the settings screen and the screens its rows open. The version check is run with the
 * installed version as newest, then with a newer one whose package first fails to download and is
 * then fetched into the cache and handed to the installer. Account cancellation is tried with
 * cancel and then with sure, and the server's login code shows whether the account still works.
 * Sign-out must clear the login and restart MainActivity on a new task. Each account and privacy
 * row must open its own screen, and the alert switches must store their defaults and changes as
 * "0" or "1".
 */
package com.lorbelix.kuaijiqianxian.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.MainActivity;
import com.lorbelix.kuaijiqianxian.activity.WebViewHelperActivity;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftAppUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialog;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen and the screens its rows open.
 */
public class UserSettingActivityTest extends SettingsScreenTest {

    /** The version row, with the installed version the newest, says so; the about-us row opens explanation 17. */
    @Test
    public void versionCheckAndDocuments() {
        // The newest version is set to the installed one, so the check must report that no update
        // is needed.
        server.setNewestVersion(HHSoftAppUtils.appVersionName(context));
        UserSettingActivity activity = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        activity.findViewById(R.id.rl_setting_version_update).performClick();
        until(() -> activity.getString(R.string.version_is_newest).equals(ShadowToast.getTextOfLatestToast()));

        activity.findViewById(R.id.rl_setting_about_us).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewHelperActivity.class.getName(), intent.getComponent().getClassName());
        // The about-us row opens the web helper screen with explanation 17 as the "explainId"
        // extra.
        assertEquals("17", intent.getStringExtra("explainId"));
    }

    /** A newer version is asked about while waiting, then downloaded into the cache and handed to the installer; a failed download says so. */
    @Test
    public void newerVersionIsDownloadedAndInstalled() {
        server.setNewestVersion("99.0");
        UserSettingActivity activity = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        // The package offered is gone by the time it is fetched: the wait ends with the failure tip.
        activity.findViewById(R.id.rl_setting_version_update).performClick();
        until(() -> ShadowDialog.getLatestDialog() instanceof HHSoftDialog);
        // Switching the server to 99.1 after 99.0 was offered makes the confirmed download ask for
        // a package the server no longer has.
        server.setNewestVersion("99.1");
        clickDialogButton(R.string.sure);
        until(() -> activity.getString(R.string.version_download_fa).equals(ShadowToast.getTextOfLatestToast()));
        // After a failed download the waiting dialog must be closed, not left on screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        activity.findViewById(R.id.rl_setting_version_update).performClick();
        // The progress dialog shows at the click itself, before the server has answered the
        // version check.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        until(() -> ShadowDialog.getLatestDialog() instanceof HHSoftDialog);
        clickDialogButton(R.string.sure);

        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
        // still returns it.
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The installer's URI ends in the file's name, so the file is looked up in the cache dir;
        // a non-zero length shows the download was written there.
        File file = new File(activity.getCacheDir(), intent.getData().getLastPathSegment());
        assertTrue(file.length() > 0);
    }

    /** Cancelling the account: a cancelled confirm keeps it; confirmed, login is refused and the app signs out. */
    @Test
    public void accountCancellationRefusesLogin() {
        logIn("13700000023", "pwd");
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_setting_logout).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        UserAccountLogoutActivity activity = Robolectric.buildActivity(UserAccountLogoutActivity.class, open).setup().get();
        View sure = activity.findViewById(R.id.tv_account_logout_sure);

        sure.performClick();
        clickDialogButton(R.string.cancel);
        // The cancel button leaves the account working, so a login still returns 100.
        assertEquals(100, login("13700000023", "pwd"));

        sure.performClick();
        clickDialogButton(R.string.sure);
        until(activity::isFinishing);
        assertFalse(UserInfoUtils.isLogin(activity));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Once the cancellation is confirmed, the same phone and password get code 102 instead of
        // 100.
        assertEquals(102, login("13700000023", "pwd"));
    }

    /** Sign-out clears the login and returns to MainActivity on a fresh task. */
    @Test
    public void logoutClearsTheLoginAndReturnsToMain() {
        logIn("13700000021", "pwd");
        UserSettingActivity activity = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        View signOut = activity.findViewById(R.id.tv_setting_sign_out);
        assertEquals(View.VISIBLE, signOut.getVisibility());

        signOut.performClick();
        clickDialogButton(R.string.sure);

        // The login is cleared by the dialog's click itself, which clickDialogButton has already
        // idled through, so no waiting is needed.
        assertFalse(UserInfoUtils.isLogin(activity));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Only the two flags are masked in, so other flags set on the intent do not fail the
        // check.
        assertEquals(flags, intent.getFlags() & flags);
        assertTrue(activity.isFinishing());
    }

    /** Each account and privacy row opens its screen, and the screen opens. */
    @Test
    public void rowsOpenTheirScreens() {
        logIn("13700000022", "pwd");
        UserSettingActivity activity = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        int[] rows = {R.id.rl_setting_modify_phone_number, R.id.rl_setting_modify_pwd, R.id.rl_setting_new_message_tip,
                R.id.rl_setting_secret, R.id.rl_setting_feedback, R.id.rl_setting_logout};
        Class<?>[] screens = {ModifyPhoneActivity.class, ModifyPwdActivity.class, NewMessageTipActivity.class,
                SecretActivity.class, SettingFeedbackActivity.class, UserAccountLogoutActivity.class};
        // rows and screens are parallel arrays: row i must open screens[i], so their orders must
        // match.
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Building each target from its intent also checks that the screen does not finish at
            // once; asSubclass is needed because buildActivity takes only Activity classes.
            assertFalse(Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get().isFinishing());
        }
    }

    /** The alert switches start as sound on, vibration off, and are saved where the notifications read them. */
    @Test
    public void newMessageTipSavesSoundAndShock() {
        // No user is logged in, so the alert switches work and save without one.
        NewMessageTipActivity activity = Robolectric.buildActivity(NewMessageTipActivity.class).setup().get();
        CheckBox sound = activity.findViewById(R.id.cb_new_message_tip_sound);
        CheckBox shock = activity.findViewById(R.id.cb_new_message_tip_shock);
        assertTrue(sound.isChecked());
        assertFalse(shock.isChecked());

        // Each click flips its box, so sound goes from on to off and vibration from off to on,
        // stored as "0" and "1".
        sound.performClick();
        shock.performClick();
        assertEquals("0", UserInfoUtils.getUserInfo(activity, UserInfoUtils.NOTIFY_SOUND));
        assertEquals("1", UserInfoUtils.getUserInfo(activity, UserInfoUtils.NOTIFY_SHOCK));
    }
}
