/*
 * Robolectric tests of the password and phone screens. Each test logs in a fresh account, fills
 * the screen's fields and clicks its confirm view. It then checks the outcome through login, which
 * returns the server's code for a phone and password. The checks cover both sides: the new
 * credentials log in with 100 and the old ones get 102.
 */
package com.lorbelix.kuaijiqianxian.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;

import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Change the password and the phone from the settings.
 */
public class AccountSecurityTest extends SettingsScreenTest {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A changed password is the one that logs in. */
    @Test
    public void changePasswordThenLogInWithTheNewOne() {
        logIn("13700000031", "old-pwd");
        ModifyPwdActivity activity = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        type(activity, R.id.et_modify_pwd_old, "old-pwd");
        type(activity, R.id.et_modify_pwd_new, "new-pwd");
        type(activity, R.id.et_modify_pwd_confirm, "new-pwd");
        activity.findViewById(R.id.tv_modify_pwd_sure).performClick();
        // The screen finishing marks the change as accepted.
        until(activity::isFinishing);

        assertEquals(100, login("13700000031", "new-pwd"));
        assertEquals(102, login("13700000031", "old-pwd"));
    }

    /** A wrong old password keeps the screen open with the server's message. */
    @Test
    public void wrongOldPasswordKeepsTheScreenOpen() {
        logIn("13700000032", "old-pwd");
        ModifyPwdActivity activity = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        type(activity, R.id.et_modify_pwd_old, "guess");
        type(activity, R.id.et_modify_pwd_new, "new-pwd");
        type(activity, R.id.et_modify_pwd_confirm, "new-pwd");
        activity.findViewById(R.id.tv_modify_pwd_sure).performClick();
        // The server's refusal surfaces as this toast text, and the screen must stay open on it.
        until(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(activity.isFinishing());
        // The old password still logging in shows nothing was changed.
        assertEquals(100, login("13700000032", "old-pwd"));
    }

    /** The phone changes with the code the server sent to the new number. */
    @Test
    public void changePhoneWithTheSentCode() {
        logIn("13700000033", "pwd");
        ModifyPhoneActivity activity = Robolectric.buildActivity(ModifyPhoneActivity.class).setup().get();
        type(activity, R.id.et_modify_phone_new, "13700000034");
        activity.findViewById(R.id.tv_modify_phone_get_verify_code).performClick();
        // The code is only known once the server has recorded an SMS for the new number, so the
        // test waits for it before typing it in.
        until(() -> server.lastSms("13700000034") != null);
        type(activity, R.id.et_modify_phone_pwd, "pwd");
        type(activity, R.id.et_modify_phone_verify_code, server.lastSms("13700000034"));
        activity.findViewById(R.id.tv_modify_phone_sure).performClick();
        until(activity::isFinishing);

        // The saved login name follows the new number.
        assertEquals("13700000034", UserInfoUtils.getLoginName(activity));
        assertEquals(100, login("13700000034", "pwd"));
        assertEquals(102, login("13700000033", "pwd"));
    }
}
