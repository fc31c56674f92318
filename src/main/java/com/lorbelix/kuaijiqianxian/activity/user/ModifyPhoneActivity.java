/*
 * Changes the account's phone number in two steps: ask for a verification code for the new number,
 * then submit password, new number and code. Both steps use checkPhone(), which shows a toast and
 * returns null when the number is empty or not 11 characters long. On code 100 from the change
 * request, the new number is saved as the login name and the page closes.
 */
package com.lorbelix.kuaijiqianxian.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.datamanager.LoginDataManager;
import com.lorbelix.kuaijiqianxian.datamanager.UserDataManager;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.ShowTimerUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;

/**
 * 修改手机号
 */
public class ModifyPhoneActivity extends HHSoftUIBaseActivity {
    /**
     * 验证码类型：修改手机号
     */
    private static final String OPER_TYPE_MODIFY_PHONE = "2";
    private EditText pwdEditText;
    private EditText phoneEditText;
    private EditText verifyCodeEditText;
    private TextView getVerifyCodeTextView;
    private TextView sureTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.modify_phone);
        initView();
    }

    private void initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_modify_phone, null);
        pwdEditText = getViewByID(view, R.id.et_modify_phone_pwd);
        phoneEditText = getViewByID(view, R.id.et_modify_phone_new);
        verifyCodeEditText = getViewByID(view, R.id.et_modify_phone_verify_code);
        getVerifyCodeTextView = getViewByID(view, R.id.tv_modify_phone_get_verify_code);
        sureTextView = getViewByID(view, R.id.tv_modify_phone_sure);
        containerView().addView(view);
        // The code request and the submit each run checkPhone() themselves, so the number can be
        // edited between the two steps.
        getVerifyCodeTextView.setOnClickListener(v -> getVerifyCode());
        sureTextView.setOnClickListener(v -> modifyPhone());
    }

    /**
     * 检查新手机号，不正确时提示并返回null
     */
    private String checkPhone() {
        // The input is not trimmed, so leading or trailing spaces count toward the length.
        String phone = phoneEditText.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_phone);
            return null;
        }
        // Only the length is checked: "12345678901" passes, while a 10-character entry shows the
        // format toast.
        if (phone.length() != 11) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.phone_format_error_tip);
            return null;
        }
        return phone;
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        // null means checkPhone() has already shown the reason, so nothing more is needed here.
        String phone = checkPhone();
        if (phone == null) {
            return;
        }
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        // Only code 100 starts the 120-second countdown on the get-code view.
        addRequestCallToMap("getVerifyCode", LoginDataManager.getVerifyCode(OPER_TYPE_MODIFY_PHONE, phone, (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            if (100 == response.code) {
                ShowTimerUtils.getInstence().showTimer(getVerifyCodeTextView, 120, getPageContext());
            }
        }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    /**
     * 修改手机号
     */
    private void modifyPhone() {
        // The checks run in the order password, phone, code, and the first empty or invalid one
        // stops the submit.
        String pwd = pwdEditText.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_pwd);
            return;
        }
        String phone = checkPhone();
        if (phone == null) {
            return;
        }
        String verifyCode = verifyCodeEditText.getText().toString();
        if (TextUtils.isEmpty(verifyCode)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_verification_code);
            return;
        }
        // The response callback closes this dialog, and network failures are left to
        // defaultFailureCallBack.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        // On 100 the new number becomes the saved login name, which the login screen fills in.
        addRequestCallToMap("modifyPhone", UserDataManager.modifyPhone(UserInfoUtils.getUserID(getPageContext()), pwd, phone, verifyCode,
                (call, response) -> {
                    // The dialog is closed and the server message shown for every code, so a
                    // rejected change still explains itself.
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    if (100 == response.code) {
                        // For any code other than 100 the page stays open with the inputs kept, so
                        // the user can correct them and retry.
                        UserInfoUtils.saveUserInfo(getPageContext(), UserInfoUtils.LOGIN_NAME, phone);
                        finish();
                    }
                }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }
}
