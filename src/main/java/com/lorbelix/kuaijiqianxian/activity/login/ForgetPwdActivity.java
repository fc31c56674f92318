/*
 * Runs the password-reset screen: the user enters a phone number, asks for a verification code,
 * then sends that code with a new password typed twice. Each action checks the input fields first
 * and stops with a toast at the first check that fails. Only after all checks pass does it show a
 * progress dialog and send a LoginDataManager request, registered with addRequestCallToMap under
 * its own key. When a response arrives, the dialog is dismissed and the server message is shown. A
 * code of 100 counts as success: it starts a countdown for the code button, or closes the screen
 * after a reset, and transport failures go to ResponseUtils.defaultFailureCallBack.
 */
package com.lorbelix.kuaijiqianxian.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.datamanager.LoginDataManager;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.ShowTimerUtils;

/**
 * 忘记密码界面
 */

public class ForgetPwdActivity extends HHSoftUIBaseActivity{

    /**
     * Bound once in initView from the inflated layout; the click handlers read the input fields
     * when clicked, so every check sees the current text.
     */
    private EditText phoneEditText;
    private TextView getVerifyCodeTextView;
    private EditText verifyCodeEditText;
    private EditText setPwdEditText;
    private EditText confirmPwdEditText;
    private TextView sureTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.forget_pwd);
        initView();
    }

    private void initView(){
        View view = View.inflate(getPageContext(), R.layout.activity_forget_pwd,null);
        phoneEditText = (EditText) view.findViewById(R.id.et_forget_pwd_phone);
        getVerifyCodeTextView = (TextView) view.findViewById(R.id.tv_forget_pwd_get_verify_code);
        verifyCodeEditText = (EditText) view.findViewById(R.id.et_forget_pwd_input_verify);
        setPwdEditText = (EditText) view.findViewById(R.id.et_forget_pwd_input_pwd);
        confirmPwdEditText = (EditText) view.findViewById(R.id.et_forget_pwd_confirm_pwd);
        sureTextView = (TextView) view.findViewById(R.id.tv_forget_pwd_sure);
        containerView().addView(view);
        // The code button and the confirm button work on their own and share only the phone field,
        // so a code can be requested for one number and the reset sent for another.
        getVerifyCodeTextView.setOnClickListener(v -> getVerifyCode());
        sureTextView.setOnClickListener(v -> modifyPwd());
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode(){
        // Only input of exactly 11 characters passes here, matching modifyPwd below.
        String phone = phoneEditText.getText().toString();
        if(TextUtils.isEmpty(phone)){
            HHSoftTipUtils.getInstance().showToast(getPageContext(),R.string.input_phone);
            return;
        }
        if(phone.length() != 11){
            HHSoftTipUtils.getInstance().showToast(getPageContext(),R.string.phone_format_error_tip);
            return;
        }
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(),R.string.waiting);
        // Registered under the key "getVerifyCode"; the literal "3" is passed unchanged to
        // LoginDataManager.getVerifyCode ahead of the phone number.
        addRequestCallToMap("getVerifyCode", LoginDataManager.getVerifyCode("3",phone, (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(),response.msg);
            // Only code 100 starts a 120 countdown on the button through ShowTimerUtils; any other
            // code leaves just the server message toast.
            if(100 == response.code){
                //成功
                ShowTimerUtils.getInstence().showTimer(getVerifyCodeTextView,120,getPageContext());
            }
        },(call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(),call)));
    }

    /**
     * 修改密码
     */
    private void modifyPwd(){
        // The checks run in field order and stop at the first problem, so with both the phone and
        // the code empty, only the phone toast appears.
        String phone = phoneEditText.getText().toString();
        if(TextUtils.isEmpty(phone)){
            HHSoftTipUtils.getInstance().showToast(getPageContext(),R.string.input_phone);
            return;
        }
        if(phone.length() != 11){
            HHSoftTipUtils.getInstance().showToast(getPageContext(),R.string.phone_format_error_tip);
            return;
        }
        String verifyCode = verifyCodeEditText.getText().toString();
        if(TextUtils.isEmpty(verifyCode)){
            HHSoftTipUtils.getInstance().showToast(getPageContext(),R.string.input_verification_code);
            return;
        }
        String newPwd = setPwdEditText.getText().toString();
        if(TextUtils.isEmpty(newPwd)){
            HHSoftTipUtils.getInstance().showToast(getPageContext(),R.string.null_new_pwd_tip);
            return;
        }
        String confirmPwd = confirmPwdEditText.getText().toString();
        if(TextUtils.isEmpty(confirmPwd)){
            HHSoftTipUtils.getInstance().showToast(getPageContext(),R.string.null_confirm_pwd_tip);
            return;
        }
        // The two entries must match exactly, so "abc123" and "abc123 " count as a mismatch; no
        // length or strength rule is checked here.
        if(!newPwd.equals(confirmPwd)){
            HHSoftTipUtils.getInstance().showToast(getPageContext(),R.string.input_sure_pwd_error_tip);
            return;
        }
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(),R.string.waiting);
        // Only the new password is sent; the confirmation entry is used only for the local check
        // above.
        addRequestCallToMap("forgetPwd", LoginDataManager.forgetPwd(phone, verifyCode, newPwd, (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(),response.msg);
            // On code 100 the screen closes and returns to the screen that opened it, for example
            // the login screen.
            if(100 == response.code){
                finish();
            }
        },(call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(),call)));
    }
}
