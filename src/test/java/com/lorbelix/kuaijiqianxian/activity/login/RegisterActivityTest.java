/*
 * Tests the registration screen, which it always opens by tapping register on the login screen and
 * following the started intent. Fields are filled with type, buttons are tapped, and the toasts
 * that result are read. The SMS code comes from what the test server recorded for the phone, not
 * from a fixed value. For the new user's ID, the test logs in through LoginDataManager directly
 * and compares that ID with the extra passed to the profile form. Other tests cover the order of
 * the validation tips and the agreement link.
 */
package com.lorbelix.kuaijiqianxian.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.WebViewHelperActivity;
import com.lorbelix.kuaijiqianxian.datamanager.LoginDataManager;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

/**
 * Registering with phone, SMS code and password.
 */
public class RegisterActivityTest extends LoginScreenTest {

    /** Opens registration from the login screen, as the user does. */
    private RegisterActivity openRegister() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_register);
        // The login screen's own intent is reused below, so any extras it carries reach the
        // register screen.
        Intent intent = next(login);
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
        return start(RegisterActivity.class, intent);
    }

    /** The code the server sent registers the phone; the profile form opens with the new user's id. */
    @Test
    public void registerWithSentCode() {
        RegisterActivity register = openRegister();
        type(register, R.id.et_register_phone, "13400000001");
        // The phone must already be in the field: sendCode taps get-code, waits for a toast, and
        // then reads the server's last SMS for this number.
        String code = sendCode(register, R.id.tv_register_get_verify_code, "13400000001");
        type(register, R.id.et_register_input_verify_code, code);
        type(register, R.id.et_register_pwd, "secret");
        type(register, R.id.et_register_confirm_pwd, "secret");
        // On success the screen starts the profile form and finishes itself.
        click(register, R.id.tv_register_next_step);

        Intent intent = next(register);
        assertEquals(CompleteInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("13400000001", ((UserInfo) intent.getSerializableExtra("userInfo")).getLoginName());
        // signUpLoginID logs in with "secret", so it only works while the password typed above is
        // also "secret".
        assertEquals(signUpLoginID("13400000001"), intent.getStringExtra("userID"));
        assertTrue(register.isFinishing());
    }

    /** The id the server gives the phone at login. */
    private static String signUpLoginID(String tel) {
        // The success callback stores the response here, and await reads it once it has arrived.
        AtomicReference<HHSoftBaseResponse<UserInfo>> ref = new AtomicReference<>();
        LoginDataManager.login("", tel, "secret", "0", "0", (call, r) -> ref.set(r), FAIL);
        // Reads the user ID from the response's object field, the same ID the server gives at
        // every login.
        return await(ref).object.getUserID();
    }

    /** The checks in order: phone, its length, mismatched passwords, the agreement, then a code the server never sent. */
    @Test
    public void tips() {
        RegisterActivity register = openRegister();
        // Check order: an empty phone gets its tip from the get-code button.
        assertEquals(tip(R.string.input_phone), toastAfter(register, R.id.tv_register_get_verify_code));
        // Seven digits, which fails the length check.
        type(register, R.id.et_register_phone, "1340000");
        assertEquals(tip(R.string.phone_format_error_tip), toastAfter(register, R.id.tv_register_get_verify_code));
        type(register, R.id.et_register_phone, "13400000002");
        type(register, R.id.et_register_input_verify_code, "123456");
        type(register, R.id.et_register_pwd, "secret");
        // "secreT" differs from "secret" only in case, and that is enough to trigger the mismatch
        // tip.
        type(register, R.id.et_register_confirm_pwd, "secreT");
        assertEquals(tip(R.string.input_sure_pwd_error_tip), toastAfter(register, R.id.tv_register_next_step));
        type(register, R.id.et_register_confirm_pwd, "secret");
        // The agreement starts ticked: this tap unticks it to get its tip, and the next tap ticks
        // it again.
        click(register, R.id.ll_register_agree_regular);
        assertEquals(tip(R.string.agree_regular_tip), toastAfter(register, R.id.tv_register_next_step));
        click(register, R.id.ll_register_agree_regular);
        // "123456" was never sent, so every local check passes and the message shown comes from
        // the server.
        assertEquals("验证码错误", toastAfter(register, R.id.tv_register_next_step));
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    /** The agreement link opens the register explanation page. */
    @Test
    public void agreementLink() {
        RegisterActivity register = openRegister();
        click(register, R.id.tv_register_scan_regular);
        Intent intent = next(register);
        assertEquals(WebViewHelperActivity.class.getName(), intent.getComponent().getClassName());
        // Explanation page "1" is the register explanation, with its title taken from resources.
        assertEquals("1", intent.getStringExtra("explainId"));
        assertEquals(tip(R.string.register_explain), intent.getStringExtra("title"));
    }
}
