/*
 * Collects a phone number, an SMS verification code and a password entered twice, checks them
 * locally, then registers the account with the server and hands off to the profile-completion
 * screen. Clicks from five views all go through the one onClick switch. The code request and the
 * registration request both go through LoginDataManager, and each is stored under its own key with
 * addRequestCallToMap. The isAgree flag is the only state shared between the agreement toggle and
 * nextStep, which refuses to submit while it is 0. A server code of 100 is the only reply treated
 * as success; any other code just shows the server's message.
 */
package com.lorbelix.kuaijiqianxian.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.WebViewHelperActivity;
import com.lorbelix.kuaijiqianxian.datamanager.LoginDataManager;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.ShowTimerUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;

/**
 * 用户注册页面
 */
public class RegisterActivity extends HHSoftUIBaseActivity implements View.OnClickListener {

    //手机号码
    private EditText phoneEditText;
    //输入验证码
    private EditText verifyCodeEditText;
    //获取验证码
    private TextView getVerifyCodeTextView;
    //输入密码
    private EditText pwdEdiText;
    //确认输入密码
    private EditText confirmPwdEditText;
    //同意协议布局
    private LinearLayout agreementLayout;
    //是否同意协议
    private ImageView agreeImageView;
    /**
     * Only 0 and 1 are used; it starts at 1, so the agreement box is ticked on first display, and
     * each tap on the agreement layout flips it.
     */
    private int isAgree=1;//1勾选同意，0不同意
    //查看协议
    private TextView scanTextView;
    //下一步
    private TextView nextStepTextView;
    //直接登陆
    private TextView toLoginTextView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The header is cleared after super.onCreate, and initView must run before initListener
        // because the listeners are attached to the views that initView looks up.
        super.onCreate(savedInstanceState);
        //移除头布局信息
        topViewManager().topView().removeAllViews();
        //初始化页面
        initView();
        //设置监听事件
        initListener();
    }

    /**
     *初始化页面
     */
    private void initView() {
        // The layout is inflated with no parent and only goes on screen when it is added to the
        // base activity's container at the end of initView.
        View view = View.inflate(getPageContext(), R.layout.activity_register,null);
        //手机号码
        phoneEditText = (EditText) view.findViewById(R.id.et_register_phone);
        //获取验证码
        getVerifyCodeTextView = (TextView) view.findViewById(R.id.tv_register_get_verify_code);
        //输入验证码
        verifyCodeEditText = (EditText) view.findViewById(R.id.et_register_input_verify_code);
        //输入密码
        pwdEdiText = (EditText) view.findViewById(R.id.et_register_pwd);
        //确认输入密码
        confirmPwdEditText = (EditText) view.findViewById(R.id.et_register_confirm_pwd);
        //下一步
        nextStepTextView = (TextView) view.findViewById(R.id.tv_register_next_step);
        //同意协议布局
        agreementLayout = (LinearLayout) view.findViewById(R.id.ll_register_agree_regular);
        //是否同意协议
        agreeImageView = (ImageView) view.findViewById(R.id.iv_register_agree_regular);
        //查看协议
        scanTextView = (TextView) view.findViewById(R.id.tv_register_scan_regular);
        //已有账号，直接登陆
        toLoginTextView = (TextView) getViewByID(view, R.id.tv_register_to_login);

        // With isAgree still at its initial 1, the ticked image is chosen here, so the image
        // matches the flag before the first tap.
        if (isAgree == 1) {
            agreeImageView.setImageResource(R.drawable.agree);
        } else {
            agreeImageView.setImageResource(R.drawable.not_agree);
        }
        containerView().addView(view);
    }

    /**
     *设置监听事件
     */
    private void initListener() {
        //获取验证码
        getVerifyCodeTextView.setOnClickListener(this);
        //下一步
        nextStepTextView.setOnClickListener(this);
        //同意协议布局
        agreementLayout.setOnClickListener(this);
        //查看协议
        scanTextView.setOnClickListener(this);
        //直接登陆
        toLoginTextView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each id handled here belongs to one of the five views given this listener in
        // initListener; any other id falls to default and does nothing.
        switch (v.getId()) {
            //获取验证码
            case R.id.tv_register_get_verify_code:
                getVerifyCode();
                break;
            //同意协议布局
            case R.id.ll_register_agree_regular:
                if (isAgree == 0) {
                    isAgree = 1;
                    agreeImageView.setImageResource(R.drawable.agree);
                } else {
                    isAgree = 0;
                    agreeImageView.setImageResource(R.drawable.not_agree);
                }
                break;
            //查看协议
            case R.id.tv_register_scan_regular:
                // Opens the shared web page screen with a title string and the extra "explainId"
                // set to "1"; what that id selects is left to WebViewHelperActivity.
                Intent intent=new Intent(getPageContext(), WebViewHelperActivity.class);
                intent.putExtra("title",getString(R.string.register_explain));
                intent.putExtra("explainId","1");
                startActivity(intent);
                break;
            //下一步
            case R.id.tv_register_next_step:
                nextStep();
                break;
            //已有账号，直接登陆
            case R.id.tv_register_to_login:
                // Finishing returns to the previous activity in the back stack instead of opening
                // a new login screen.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     *获取验证码
     */
    public void getVerifyCode() {
        String phone = phoneEditText.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_phone);
            return;
        }
        // The length test only rejects entries shorter than 11 characters; for example a
        // 10-character entry is refused here, while a 12-character entry passes on to the server.
        if (phone.length() < 11) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.phone_format_error_tip);
            return;
        }
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);

        String type = "1";//类型，1--注册
        String loginName = phone;//用户名（手机号码）

        // The success callback always dismisses the progress dialog and shows the server's
        // message, whether or not the code is 100.
        addRequestCallToMap("getVerifyCode", LoginDataManager.getVerifyCode(type, loginName, (call, response) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    if (100 == response.code) {
                        // The button is passed to ShowTimerUtils with 120 only on code 100, so
                        // after a rejected request it is not handed to the timer.
                        ShowTimerUtils.getInstence().showTimer(getVerifyCodeTextView, 120, getPageContext());
                    }
                }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call))
        );
    }

    /**
     * 下一步
     */
    private void nextStep() {
        // Checks run in the order of the form fields and stop at the first failure, so one tap
        // shows at most one toast; the agreement check comes last, after every field is valid.
        String phone = phoneEditText.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_phone);
            return;
        }
        if (phone.length() < 11) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.phone_format_error_tip);
            return;
        }
        String verifyCode = verifyCodeEditText.getText().toString();
        if (TextUtils.isEmpty(verifyCode)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_verification_code);
            return;
        }
        String pwd = pwdEdiText.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_pwd);
            return;
        }
        String confirmPwd = confirmPwdEditText.getText().toString();
        if (TextUtils.isEmpty(confirmPwd)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_sure_pwd);
            return;
        }
        // The comparison is exact, so leading or trailing spaces in one field count as a mismatch.
        if (!confirmPwd.equals(pwd)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_sure_pwd_error_tip);
            return;
        }
        if (isAgree == 0) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.agree_regular_tip);
            return;
        }
        // Token and coordinates come from stored user data, not from the form; note that register
        // takes lat before lon, the reverse of the order they are read in here.
        String token = UserInfoUtils.getUserToken(getPageContext());
        String lon = UserInfoUtils.getLon(getPageContext());
        String lat = UserInfoUtils.getLat(getPageContext());
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);

        addRequestCallToMap("register", LoginDataManager.register(token, phone, verifyCode, pwd, lat, lon, (call, response) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    if (100 == response.code) {
                        // The new UserInfo carries only the login name; the user id travels as a
                        // separate "userID" extra taken from response.object, which must be a
                        // String or the cast throws ClassCastException.
                        UserInfo userInfo=new UserInfo();
                        userInfo.setLoginName(phone);
                        Intent intent1=new Intent(getPageContext(),CompleteInfoActivity.class);
                        intent1.putExtra("userInfo",userInfo);
                        //responseObjStr即为该用户的Id
                        String responseObjStr = (String) response.object;
                        intent1.putExtra("userID", responseObjStr);
                        startActivity(intent1);
                        // Finishing after startActivity removes this screen, so going back from
                        // the completion screen does not land on the registration form.
                        finish();
                    }
                }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call))
        );
    }
}
