/*
 * Lets a user who arrives through an external sign-in either link it to an existing account or
 * register a new one, with a two-button radio group switching between the two panels of one
 * screen. The "thirdCode" and "loginType" extras read in onCreate are kept for the whole screen:
 * they go into the login request or are forwarded to the completion screen. The old-user path
 * checks phone and password, calls thirdLogin, and then opens MainActivity or CompleteInfoActivity
 * depending on the returned user's isNeedWrite value. The new-user path repeats the register
 * screen's checks, but only verifies the SMS code with the server and passes every entered value
 * on to CompleteInfoActivity.
 */
package com.lorbelix.kuaijiqianxian.activity.login;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.MainActivity;
import com.lorbelix.kuaijiqianxian.activity.WebViewHelperActivity;
import com.lorbelix.kuaijiqianxian.datamanager.LoginDataManager;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.ShowTimerUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;

/**
 * 第三方登陆页面
 */
public class ThirdLoginActivity extends HHSoftUIBaseActivity implements View.OnClickListener {
    //标识不同厂商
    private String thirdCode;
    //不同登陆厂商类型
    private String loginType;
    //生成顶部radiogroup
    private RadioGroup radioGroup;
    //老用户登陆信息布局
    private LinearLayout oldUserLayout;
    //得到用户对象信息
    private UserInfo userInfo;
    //老用户登陆名
    private EditText oldUserPhoneEditText;
    //老用户登陆密码
    private EditText oldUserPwdEditText;
    //新用户注册信息布局
    private LinearLayout newUserLayout;
    //新用户注册手机号码
    private EditText newUserPhoneEditText;
    //获取验证码
    private TextView getVerifyCodeTextView;
    //输入验证码
    private EditText newUserVerifyCodeEditText;
    //注册密码
    private EditText newUserPwdEditText;
    //确认密码
    private EditText newUserConfirmPwdEditText;
    //老用户确认按钮
    private TextView oldUserSureTextView;
    //注册信息下一步按钮
    private TextView newUserNextTextView;
    //注册信息同意协议
    private ImageView agreeImageView;
    /**
     * Same 0/1 convention as the register screen: it starts at 1 (ticked) and is toggled by taps
     * on the image itself rather than a surrounding layout; only thirdRegister reads it.
     */
    private int isAgree=1;
    //查看协议
    private TextView scanTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If either extra is absent, getStringExtra leaves the field null, and that null is what
        // later goes into the login request or the completion-screen intent.
        super.onCreate(savedInstanceState);
        //得到thirdCode,这是个区分各种登陆厂商的标识符
        thirdCode= getIntent().getStringExtra("thirdCode");
        //获取登陆类型，不同的登陆传递不同的类型值
        loginType = getIntent().getStringExtra("loginType");
        //隐藏顶部横线
        topViewManager().lineViewVisibility(View.GONE);
        // initView must come first because initListener uses the views it finds; the top header is
        // kept here and only its dividing line is hidden.
        initView();
        initListener();
    }

    /**
     *初始化页面
     */
    private void initView() {
        // Both panels come from this one inflated layout; the code sets no panel visibility until
        // the first checked change, so the starting state is whatever the layout defines.
        View containerView = View.inflate(getPageContext(), R.layout.activity_login_third, null);
        //生成顶部radiogroup
        radioGroup = (RadioGroup) containerView.findViewById(R.id.rg_third_login);
        //老用户登陆信息布局
        oldUserLayout = (LinearLayout) containerView.findViewById(R.id.ll_third_login_old_user);
        //新用户注册信息布局
        newUserLayout = (LinearLayout) containerView.findViewById(R.id.ll_third_login_new_user);
        //老用户登陆名
        oldUserPhoneEditText = (EditText) containerView.findViewById(R.id.et_third_login_old_user_phone);
        //老用户登陆密码
        oldUserPwdEditText = (EditText) containerView.findViewById(R.id.et_third_login_old_user_pwd);
        //新用户注册手机号码
        newUserPhoneEditText = (EditText) containerView.findViewById(R.id.et_third_login_new_user_phone);
        //获取验证码
        getVerifyCodeTextView = (TextView) containerView.findViewById(R.id.tv_third_login_new_user_get_verify_code);
        //输入验证码
        newUserVerifyCodeEditText = (EditText) containerView.findViewById(R.id.et_third_login_register_verify_code);
        //输入注册密码
        newUserPwdEditText = (EditText) containerView.findViewById(R.id.et_third_login_register_pwd);
        //确认密码
        newUserConfirmPwdEditText = (EditText) containerView.findViewById(R.id.et_third_login_register_confirm_pwd);
        //老用户确认按钮
        oldUserSureTextView = (TextView) containerView.findViewById(R.id.tv_third_login_old_user_sure);
        //注册信息下一步按钮
        newUserNextTextView = (TextView) containerView.findViewById(R.id.tv_third_login_register_next);
        //注册信息同意协议
        agreeImageView = (ImageView) containerView.findViewById(R.id.iv_third_register_agree_regular);
        //查看协议
        scanTextView = (TextView) containerView.findViewById(R.id.tv_third_register_scan_regular);
        //判断是否同意协议，显示对应的图片
        if (isAgree == 1) {
            agreeImageView.setImageResource(R.drawable.agree);
        } else {
            agreeImageView.setImageResource(R.drawable.not_agree);
        }
        containerView().addView(containerView);
    }

    /**
     *设置监听事件
     */
    private void initListener() {
        //生成顶部radiogroup
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Radio buttons are fetched by position, so the layout must keep the old-user button
            // at child 0 and the new-user button at child 1; the selected tab is shown at size 17
            // and the other at 14, and both keep normal weight.
            if (checkedId == R.id.rb_third_login_old_user) {
                RadioButton oldUserRadioButton = (RadioButton) radioGroup.getChildAt(0);
                oldUserRadioButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                oldUserRadioButton.setTextSize(17);

                RadioButton newUserRadioButton = (RadioButton) radioGroup.getChildAt(1);
                newUserRadioButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                newUserRadioButton.setTextSize(14);
                // After each change exactly one panel is visible: the old-user panel for that
                // button, and the new-user panel for any other checked id.
                oldUserLayout.setVisibility(View.VISIBLE);
                newUserLayout.setVisibility(View.GONE);
            } else {
                RadioButton oldUserRadioButton = (RadioButton) radioGroup.getChildAt(0);
                oldUserRadioButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                oldUserRadioButton.setTextSize(14);

                RadioButton newUserRadioButton = (RadioButton) radioGroup.getChildAt(1);
                newUserRadioButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                newUserRadioButton.setTextSize(17);
                oldUserLayout.setVisibility(View.GONE);
                newUserLayout.setVisibility(View.VISIBLE);
            }
        });
        //获取验证码
        getVerifyCodeTextView.setOnClickListener(this);
        //老用户确认按钮
        oldUserSureTextView.setOnClickListener(this);
        //注册信息下一步按钮
        newUserNextTextView.setOnClickListener(this);
        //注册信息是否同意协议
        agreeImageView.setOnClickListener(this);
        //查看协议
        scanTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Switching tabs is not handled here because the radio group has its own listener; only
        // the five views registered in initListener arrive at this switch.
        switch (v.getId()) {
            //获取验证码
            case R.id.tv_third_login_new_user_get_verify_code:
                getVerifyCode();
                break;
            //老用户确认按钮
            case R.id.tv_third_login_old_user_sure:
                thirdLogin();
                break;
            //注册信息下一步按钮
            case R.id.tv_third_login_register_next:
                thirdRegister();
                break;
            //注册信息是否同意协议
            case R.id.iv_third_register_agree_regular:
                // Flips between 1 and 0 and swaps the image to match; the value only matters when
                // thirdRegister runs.
                if (isAgree == 0) {
                    isAgree = 1;
                    agreeImageView.setImageResource(R.drawable.agree);
                } else {
                    isAgree = 0;
                    agreeImageView.setImageResource(R.drawable.not_agree);
                }
                break;
            //查看协议
            case R.id.tv_third_register_scan_regular:
                // Opens the same agreement page as the register screen, with the same title string
                // and "explainId" of "1".
                Intent intent2=new Intent(getPageContext(),WebViewHelperActivity.class);
                intent2.putExtra("title",getString(R.string.register_explain));
                intent2.putExtra("explainId","1");
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    /**
     *新用户注册信息获取验证码接口
     */
    private void getVerifyCode() {
        // Reads only the new-user phone field, so a number typed in the old-user panel is never
        // used for a code request.
        String phone = newUserPhoneEditText.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_phone);
            return;
        }
        // Same 11-character minimum as registration; longer entries are not rejected here.
        if (phone.length() < 11) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.phone_format_error_tip);
            return;
        }
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);

        String type = "1";//类型，1--注册
        String loginName = phone;//用户名（手机号码）

        // The callback always dismisses the dialog and shows the server's message, and starts the
        // 120 timer on the button only when the code is 100.
        addRequestCallToMap("getVerifyCode", LoginDataManager.getVerifyCode(type, loginName, (call, response) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    if (100 == response.code) {
                        ShowTimerUtils.getInstence().showTimer(getVerifyCodeTextView, 120, getPageContext());
                    }
                }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call))
        );
    }

    /**
     *老用户登陆
     */
    private void thirdLogin() {
        // Old-user login only checks that phone and password are non-empty; unlike the
        // registration paths, there is no length test.
        String phone = oldUserPhoneEditText.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_phone);
            return;
        }
        String pwd = oldUserPwdEditText.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_pwd);
            return;
        }
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);

        // clientid is read from stored user info by the "clientid" key; thirdCode is sent as the
        // unionid argument, and loginType is passed unchanged.
        String lon = UserInfoUtils.getLon(getPageContext());
        String lat = UserInfoUtils.getLat(getPageContext());
        String clientid = UserInfoUtils.getUserInfo(getPageContext(), "clientid");
        String loginName = phone;//手机号码
        String unionid = thirdCode;//第三方标识

        addRequestCallToMap("thirdLogin", LoginDataManager.thirdLogin(clientid, loginName, pwd, lon, lat, unionid, loginType, (call, response) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    if (100 == response.code) {
                        // response.object is cast to UserInfo here, so any other type in a
                        // code-100 reply would throw ClassCastException.
                        userInfo = (UserInfo) response.object;
                        //是否需要完善信息（0--不用完善）
                        String needWriteInfo = userInfo.getIsNeedWrite();
                        // Only the exact string "0" skips the completion step; calling equals on
                        // the literal also handles a null value, which sends the user to
                        // CompleteInfoActivity like any other value.
                        if ("0".equals(needWriteInfo)){
                            //保存第三方登录信息
                            UserInfoUtils.saveThirdLoginInfo(getPageContext(),userInfo);
                            Intent intent1=new Intent(getPageContext(),MainActivity.class);
                            // NEW_TASK together with CLEAR_TASK clears the existing task, so
                            // MainActivity becomes its only activity and back does not return to
                            // the login screens.
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent1);

                        }else {
                            Intent intent1=new Intent(getPageContext(),CompleteInfoActivity.class);
                            intent1.putExtra("userInfo",userInfo);
                            intent1.putExtra("userID", userInfo.getUserID());
                            startActivity(intent1);
                        }
                        // Runs for both branches whenever the code is 100, so this screen is
                        // removed whichever screen comes next.
                        finish();
                    }
                }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call))
        );
    }

    /**
     *新用户注册
     */
    private void thirdRegister() {
        //获取注册手机号码
        String phone = newUserPhoneEditText.getText().toString();
        // Validation follows the same order as the register screen and stops at the first failure,
        // with the agreement check last.
        if (TextUtils.isEmpty(phone)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_phone);
            return;
        }
        if (phone.length() < 11) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.phone_format_error_tip);
            return;
        }
        //获取验证码
        String verifyCode = newUserVerifyCodeEditText.getText().toString();
        if (TextUtils.isEmpty(verifyCode)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_verification_code);
            return;
        }
        //获取注册密码
        String pwd = newUserPwdEditText.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_pwd);
            return;
        }
        //获取确认密码
        String confirmPwd = newUserConfirmPwdEditText.getText().toString();
        if (TextUtils.isEmpty(confirmPwd)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_sure_pwd);
            return;
        }
        if (!confirmPwd.equals(pwd)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_sure_pwd_error_tip);
            return;
        }
        //是否已同意协议
        if (isAgree == 0) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.agree_regular_tip);
            return;
        }
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);

        // This step only verifies the phone and code with the server; the entered password and the
        // stored external identifiers are passed as extras for the completion screen to use.
        addRequestCallToMap("thirdRegisterVerifyCode", LoginDataManager.thirdRegisterVerifyCode(phone, verifyCode, (call, response) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    // Unlike the other callbacks, the server's message is shown only on failure;
                    // on success the next screen opens without a toast.
                    if (100 == response.code) {
                        Intent intent1 = new Intent(getPageContext(), CompleteInfoActivity.class);
                        intent1.putExtra("phone", phone);
                        intent1.putExtra("verifyCode", verifyCode);
                        intent1.putExtra("pwd", pwd);
                        intent1.putExtra("thirdCode", thirdCode);
                        intent1.putExtra("loginType", loginType);
                        // This activity is not finished on success, so going back from the
                        // completion screen returns here.
                        startActivity(intent1);
                    }else {
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    }
                }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call))
        );
    }
}
