/*
 * Tests the profile form that a registered user with an empty profile reaches at login.
 * loginToProfile follows the login screen's Intent to the form. The tests then either submit a
 * full profile and check what UserInfoUtils stored, or check the order of the missing-field tips.
 */
package com.lorbelix.kuaijiqianxian.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;

import org.junit.Test;

/**
 * Completing the profile after the first login.
 */
public class CompleteInfoActivityTest extends LoginScreenTest {

    /** Logs in a registered user whose profile is still empty: the login screen opens the profile form. */
    private CompleteInfoActivity loginToProfile(String tel, UserInfo user) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_login_phone, tel);
        type(login, R.id.et_login_pwd, "secret");
        click(login, R.id.tv_login);
        Intent intent = next(login);
        // Login hands over to the form, not the main screen, and passes the user's ID.
        assertEquals(CompleteInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(user.getUserID(), intent.getStringExtra("userID"));
        assertTrue(login.isFinishing());
        // The form is started from the exact Intent that login produced.
        return start(CompleteInfoActivity.class, intent);
    }

    /** The form sent through edituserinformation is saved and the main screen opens. */
    @Test
    public void completeProfileToMainScreen() throws Exception {
        UserInfo user = signUp("13600000001", "secret");
        CompleteInfoActivity form = loginToProfile("13600000001", user);
        fillProfile(form, "小王");
        click(form, R.id.tv_complete_info_submit);

        // Submitting opens the main screen on a new task and closes the form.
        assertMainOnNewTask(next(form));
        assertTrue(form.isFinishing());
        // The profile and login name are stored locally, the head image must be a URL on the
        // server, and the IM signature must not be empty.
        assertEquals(user.getUserID(), UserInfoUtils.getUserID(app));
        assertEquals("小王", UserInfoUtils.getNickName(app));
        assertEquals("13600000001", UserInfoUtils.getLoginName(app));
        assertEquals("山东", UserInfoUtils.getProvinceName(app));
        assertEquals("97", UserInfoUtils.getCityID(app));
        assertTrue(UserInfoUtils.getHeadImg(app).startsWith(server.baseUrl()));
        assertTrue(UserInfoUtils.getTIMUserSig(app).length() > 0);
    }

    /** The head image is asked for first, then the nickname. */
    @Test
    public void missingFieldsTips() throws Exception {
        UserInfo user = signUp("13600000002", "secret");
        CompleteInfoActivity form = loginToProfile("13600000002", user);
        // The head image is checked before any other field.
        assertEquals(tip(R.string.select_head_img), toastAfter(form, R.id.tv_complete_info_submit));
        // fillProfile with an empty nickname fills everything else, so only the nickname tip
        // remains.
        fillProfile(form, "");
        assertEquals(tip(R.string.input_nick_name), toastAfter(form, R.id.tv_complete_info_submit));
    }
}
