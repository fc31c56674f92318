package com.lorbelix.kuaijiqianxian.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.MainActivity;
import com.lorbelix.kuaijiqianxian.activity.WebViewHelperActivity;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * I4, I5, I7: the settings screen and the screens its rows open.
 */
public class UserSettingActivityTest extends SettingsScreenTest {

    /** I4: the version row checks for a new version; the about-us row opens explanation 17. */
    @Test
    public void i4VersionCheckAndDocuments() {
        UserSettingActivity activity = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        activity.findViewById(R.id.rl_setting_version_update).performClick();
        assertEquals(activity.getString(R.string.version_is_newest), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.rl_setting_about_us).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewHelperActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("17", intent.getStringExtra("explainId"));
    }

    /** I5: sign-out clears the login and returns to MainActivity on a fresh task. */
    @Test
    public void i5LogoutClearsTheLoginAndReturnsToMain() {
        logIn("13700000021", "pwd");
        UserSettingActivity activity = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        View signOut = activity.findViewById(R.id.tv_setting_sign_out);
        assertEquals(View.VISIBLE, signOut.getVisibility());

        signOut.performClick();
        clickDialogButton(R.string.sure);

        assertFalse(UserInfoUtils.isLogin(activity));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, intent.getFlags() & flags);
        assertTrue(activity.isFinishing());
    }

    /** I7: each account and privacy row opens its screen, and the screen opens. */
    @Test
    public void i7RowsOpenTheirScreens() {
        logIn("13700000022", "pwd");
        UserSettingActivity activity = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        int[] rows = {R.id.rl_setting_modify_phone_number, R.id.rl_setting_modify_pwd, R.id.rl_setting_new_message_tip,
                R.id.rl_setting_secret, R.id.rl_setting_feedback, R.id.rl_setting_logout};
        Class<?>[] screens = {ModifyPhoneActivity.class, ModifyPwdActivity.class, NewMessageTipActivity.class,
                SecretActivity.class, SettingFeedbackActivity.class, UserAccountLogoutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertFalse(Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get().isFinishing());
        }
    }

    /** The alert switches start as sound on, vibration off, and are saved where the notifications read them. */
    @Test
    public void newMessageTipSavesSoundAndShock() {
        NewMessageTipActivity activity = Robolectric.buildActivity(NewMessageTipActivity.class).setup().get();
        CheckBox sound = activity.findViewById(R.id.cb_new_message_tip_sound);
        CheckBox shock = activity.findViewById(R.id.cb_new_message_tip_shock);
        assertTrue(sound.isChecked());
        assertFalse(shock.isChecked());

        sound.performClick();
        shock.performClick();
        assertEquals("0", UserInfoUtils.getUserInfo(activity, UserInfoUtils.NOTIFY_SOUND));
        assertEquals("1", UserInfoUtils.getUserInfo(activity, UserInfoUtils.NOTIFY_SHOCK));
    }
}
