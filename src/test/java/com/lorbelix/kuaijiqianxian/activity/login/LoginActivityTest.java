package com.lorbelix.kuaijiqianxian.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.MainActivity;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;

/**
 * Logging in with phone and password.
 */
public class LoginActivityTest extends LoginScreenTest {

    /** A user with a complete profile logs in, lands on the main screen and is logged in to IM there. */
    @Test
    public void logInToMainScreenAndIm() throws Exception {
        UserInfo user = completeUser("13700000001", "secret");
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_login_phone, "13700000001");
        type(login, R.id.et_login_pwd, "secret");
        click(login, R.id.tv_login);

        Intent main = next(login);
        assertMainOnNewTask(main);
        assertTrue(login.isFinishing());
        assertEquals(user.getUserID(), UserInfoUtils.getUserID(app));
        assertEquals("Ann", UserInfoUtils.getNickName(app));

        start(MainActivity.class, main);
        until(() -> user.getUserID().equals(TIMManager.getInstance().getLoginUser()));
    }

    /** Empty phone, then empty password, each stop with their tip. */
    @Test
    public void emptyPhoneOrPasswordTips() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_login_phone, "");
        assertEquals(tip(R.string.input_phone), toastAfter(login, R.id.tv_login));
        type(login, R.id.et_login_phone, "13700000002");
        assertEquals(tip(R.string.input_pwd), toastAfter(login, R.id.tv_login));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** A wrong password shows the server's message and keeps the screen. */
    @Test
    public void wrongPasswordStays() {
        signUp("13700000003", "secret");
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_login_phone, "13700000003");
        type(login, R.id.et_login_pwd, "wrong");
        assertEquals("密码错误", toastAfter(login, R.id.tv_login));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(UserInfoUtils.isLogin(app));
    }

    /** The phone saved at the last login is filled in. */
    @Test
    public void savedLoginNamePrefilled() {
        UserInfoUtils.saveUserInfo(app, UserInfoUtils.LOGIN_NAME, "13700000004");
        LoginActivity login = start(LoginActivity.class);
        assertEquals("13700000004", ((EditText) login.findViewById(R.id.et_login_phone)).getText().toString());
    }
}
