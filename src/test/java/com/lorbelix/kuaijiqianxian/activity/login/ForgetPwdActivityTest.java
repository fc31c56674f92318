/*
 * Tests password reset, reached from the login screen's forgot link. A registered user asks for a
 * code, sets a new password with it and logs in with that password. A second test walks through
 * the tips for a bad phone number, mismatched passwords and a wrong code.
 */
package com.lorbelix.kuaijiqianxian.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lorbelix.kuaijiqianxian.R;

import org.junit.Test;

/**
 * Resetting a forgotten password.
 */
public class ForgetPwdActivityTest extends LoginScreenTest {

    /** Opens the screen from the login screen's "forgot" link. */
    private ForgetPwdActivity openForgetPwd() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_login_forget_pwd);
        // The link's Intent must target ForgetPwdActivity and is reused to start it.
        Intent intent = next(login);
        assertEquals(ForgetPwdActivity.class.getName(), intent.getComponent().getClassName());
        return start(ForgetPwdActivity.class, intent);
    }

    /** The code the server sent sets a new password, which then logs in. */
    @Test
    public void resetPasswordThenLogIn() {
        signUp("13300000001", "old");
        ForgetPwdActivity forget = openForgetPwd();
        type(forget, R.id.et_forget_pwd_phone, "13300000001");
        // sendCode is given the button and the number, and it returns the code used below.
        String code = sendCode(forget, R.id.tv_forget_pwd_get_verify_code, "13300000001");
        type(forget, R.id.et_forget_pwd_input_verify, code);
        type(forget, R.id.et_forget_pwd_input_pwd, "new");
        type(forget, R.id.et_forget_pwd_confirm_pwd, "new");
        click(forget, R.id.tv_forget_pwd_sure);
        // The screen closes once the reset is accepted.
        until(forget::isFinishing);

        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_login_phone, "13300000001");
        type(login, R.id.et_login_pwd, "new");
        click(login, R.id.tv_login);
        // The new password works: login starts an Intent and finishes.
        next(login);
        assertTrue(login.isFinishing());
    }

    /** Asking for a code and confirming both need exactly 11 digits; mismatched entries and a wrong code keep the screen. */
    @Test
    public void tipsAndWrongCode() {
        signUp("13300000002", "old");
        ForgetPwdActivity forget = openForgetPwd();
        // Twelve digits is one too many for both buttons.
        type(forget, R.id.et_forget_pwd_phone, "133000000021");
        assertEquals(tip(R.string.phone_format_error_tip), toastAfter(forget, R.id.tv_forget_pwd_get_verify_code));
        // The same tip appears on confirm while the other fields are empty, so the phone is
        // checked first.
        assertEquals(tip(R.string.phone_format_error_tip), toastAfter(forget, R.id.tv_forget_pwd_sure));
        type(forget, R.id.et_forget_pwd_phone, "13300000002");
        type(forget, R.id.et_forget_pwd_input_verify, "000000x");
        type(forget, R.id.et_forget_pwd_input_pwd, "new");
        // The confirmation differs only in case, which is enough for the mismatch tip, so the
        // comparison is case sensitive.
        type(forget, R.id.et_forget_pwd_confirm_pwd, "neW");
        assertEquals(tip(R.string.input_sure_pwd_error_tip), toastAfter(forget, R.id.tv_forget_pwd_sure));
        type(forget, R.id.et_forget_pwd_confirm_pwd, "new");
        // With matching passwords the request gets through, and the server rejects "000000x" with
        // its own message.
        assertEquals("验证码错误", toastAfter(forget, R.id.tv_forget_pwd_sure));
        assertFalse(forget.isFinishing());
    }
}
