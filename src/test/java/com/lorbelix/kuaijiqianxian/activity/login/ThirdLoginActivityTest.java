package com.lorbelix.kuaijiqianxian.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioGroup;

import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;

import org.junit.Test;

/**
 * Logging in with QQ or WeChat, binding the openid to an account or registering with it.
 */
public class ThirdLoginActivityTest extends LoginScreenTest {

    /** Taps the QQ or WeChat icon on a fresh login screen and returns the screen it opens. */
    private Intent thirdLogin(int iconId) {
        LoginActivity login = start(LoginActivity.class);
        click(login, iconId);
        return next(login);
    }

    /** An openid bound to no account opens the third-party screen with the openid and the login type. */
    @Test
    public void unboundQqOpensThirdLogin() {
        Intent intent = thirdLogin(R.id.iv_login_qq);
        assertEquals(ThirdLoginActivity.class.getName(), intent.getComponent().getClassName());
        String openid = app.getSharedPreferences("hhsoft_third", 0).getString("openid_QQ", null);
        assertEquals(openid, intent.getStringExtra("thirdCode"));
        assertEquals("1", intent.getStringExtra("loginType"));
    }

    /** The old-user tab binds the WeChat openid to an account; the next WeChat login goes straight in. */
    @Test
    public void bindToExistingAccount() throws Exception {
        UserInfo user = completeUser("13500000001", "secret");
        ThirdLoginActivity third = start(ThirdLoginActivity.class, thirdLogin(R.id.iv_login_wechat));
        type(third, R.id.et_third_login_old_user_phone, "13500000001");
        type(third, R.id.et_third_login_old_user_pwd, "secret");
        click(third, R.id.tv_third_login_old_user_sure);

        assertMainOnNewTask(next(third));
        assertTrue(third.isFinishing());
        assertEquals(user.getUserID(), UserInfoUtils.getUserID(app));

        UserInfoUtils.resetUserInfo(app);
        assertMainOnNewTask(thirdLogin(R.id.iv_login_wechat));
        assertEquals(user.getUserID(), UserInfoUtils.getUserID(app));
    }

    /** Switches to the new-user tab and fills it with the code the server sent. */
    private ThirdLoginActivity newUserForm(String tel, String code) {
        ThirdLoginActivity third = start(ThirdLoginActivity.class, thirdLogin(R.id.iv_login_qq));
        ((RadioGroup) third.findViewById(R.id.rg_third_login)).getChildAt(1).performClick();
        assertTrue(third.findViewById(R.id.ll_third_login_new_user).isShown());
        type(third, R.id.et_third_login_new_user_phone, tel);
        String sent = sendCode(third, R.id.tv_third_login_new_user_get_verify_code, tel);
        type(third, R.id.et_third_login_register_verify_code, code == null ? sent : code);
        type(third, R.id.et_third_login_register_pwd, "secret");
        type(third, R.id.et_third_login_register_confirm_pwd, "secret");
        return third;
    }

    /** Verify code → profile form B → thirdregister → main screen; the QQ openid is bound to the new account. */
    @Test
    public void registerThroughThirdLogin() throws Exception {
        ThirdLoginActivity third = newUserForm("13500000002", null);
        click(third, R.id.tv_third_login_register_next);
        Intent intent = next(third);
        assertEquals(CompleteInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("13500000002", intent.getStringExtra("phone"));
        assertEquals("1", intent.getStringExtra("loginType"));
        assertFalse(third.isFinishing());

        CompleteInfoActivity form = start(CompleteInfoActivity.class, intent);
        fillProfile(form, "小李");
        click(form, R.id.tv_complete_info_submit);
        assertMainOnNewTask(next(form));
        assertEquals("13500000002", UserInfoUtils.getLoginName(app));
        assertEquals("小李", UserInfoUtils.getNickName(app));
        String userID = UserInfoUtils.getUserID(app);

        UserInfoUtils.resetUserInfo(app);
        assertMainOnNewTask(thirdLogin(R.id.iv_login_qq));
        assertEquals(userID, UserInfoUtils.getUserID(app));
    }

    /** A wrong code shows the server's message; an unticked agreement stops before any request. */
    @Test
    public void wrongCodeAndAgreement() {
        ThirdLoginActivity third = newUserForm("13500000003", "000000x");
        assertEquals("验证码错误", toastAfter(third, R.id.tv_third_login_register_next));
        assertNull(shadowOf(third).getNextStartedActivity());

        click(third, R.id.iv_third_register_agree_regular);
        assertEquals(tip(R.string.agree_regular_tip), toastAfter(third, R.id.tv_third_login_register_next));
    }
}
