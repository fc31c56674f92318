/*
 * Runs the login screen, with phone-and-password login and QQ or WeChat login. The activity
 * registers on EventBus before super.onCreate, so thirdLoginEvent can receive the results of
 * third-party logins. It also starts a single location request and stores the coordinates through
 * UserInfoUtils; both login requests later read them back. Third-party login goes from the click,
 * through HHSoftThirdTools, through onActivityResult forwarding, then through the EventBus event,
 * and ends in thirdAccountIsExists. Both login paths branch on isNeedWrite in the same way: "0"
 * saves the user and opens MainActivity in a fresh task. Any other value opens
 * CompleteInfoActivity with the user data.
 */
package com.lorbelix.kuaijiqianxian.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.third.Event;
import com.zenvirix.hhsoftlibrarykit.third.HHSoftThirdTools;
import com.zenvirix.hhsoftlibrarykit.third.qq.HHSoftQQUserInfo;
import com.zenvirix.hhsoftlibrarykit.third.wechat.HHSoftWeChatUserInfo;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.module.tencentim.TencentContext;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.MainActivity;
import com.lorbelix.kuaijiqianxian.datamanager.LoginDataManager;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录界面
 */

public class LoginActivity extends HHSoftUIBaseActivity implements View.OnClickListener, TencentLocationListener {

    private EditText phoneEditText;
    private EditText pwdEdiText;
    private TextView forgetPwdTextView;
    private TextView loginTextView;
    private ImageView qqLoginrImageView;
    private ImageView wxLoginrImageView;
    private TextView registerTextView;
    /**
     * Holds the user returned by the most recent successful login or third-party lookup; it is
     * overwritten on each success.
     */
    private UserInfo userInfo;
    /**
     * Request code passed when opening RegisterActivity; onActivityResult does not branch on it
     * and sends every result to HHSoftThirdTools.
     */
    private static final int QUEST_CODE_REGISER = 0 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first; onDestroy undoes it with a matching check.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        super.onCreate(savedInstanceState);
        // The login screen hides the shared top bar and shows only its own layout.
        topViewManager().topView().setVisibility(View.GONE);
        //隐藏键盘
        hideSoftKeyboard(this);
        initView();
        initListener();
    }

    private void initListener() {
        forgetPwdTextView.setOnClickListener(this);
        loginTextView.setOnClickListener(this);
        registerTextView.setOnClickListener(this);
        qqLoginrImageView.setOnClickListener(this);
        wxLoginrImageView.setOnClickListener(this);
    }

    private void initView() {
        View view = View.inflate(getPageContext(),R.layout.activity_login,null);
        containerView().addView(view);
        phoneEditText = (EditText)view.findViewById(R.id.et_login_phone);
        pwdEdiText = (EditText)view.findViewById(R.id.et_login_pwd);
        forgetPwdTextView = (TextView)view.findViewById(R.id.tv_login_forget_pwd);
        loginTextView = (TextView)view.findViewById(R.id.tv_login);
        registerTextView = (TextView)view.findViewById(R.id.tv_register);
        qqLoginrImageView = (ImageView)view.findViewById(R.id.iv_login_qq);
        wxLoginrImageView = (ImageView)view.findViewById(R.id.iv_login_wechat);
        // Fills in the phone field with the saved login name when one exists; otherwise the field
        // is set to empty text.
        if(TextUtils.isEmpty(UserInfoUtils.getLoginName(getPageContext()))){
            phoneEditText.setText("");
        }else{
            phoneEditText.setText(UserInfoUtils.getLoginName(getPageContext()));
        }
        //启动定位
        TencentLocationRequest request = TencentLocationRequest.create();
        // Asks for updates every 1000 ms at admin-area level, but onLocationChanged removes the
        // listener on the first callback, so at most one fix is handled.
        request.setInterval(1000).setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA);
        TencentLocationManager locationManager = TencentLocationManager.getInstance(TencentContext.getInstance());
        locationManager.requestLocationUpdates(request, this);
    }

    @Override
    public void onLocationChanged(TencentLocation l, int e, String s) {
        // The listener is removed before the error check, so a failed first fix also ends the
        // request and no coordinates are saved.
        TencentLocationManager.getInstance(TencentContext.getInstance()).removeUpdates(this);
        if (e == TencentLocation.ERROR_OK) {
            //获取经纬度
            UserInfoUtils.saveLonAndLat(TencentContext.getInstance(),l.getLongitude()+"",l.getLatitude()+"");
        }
    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener again for the case where no location callback came before the
        // screen was destroyed.
        TencentLocationManager.getInstance(TencentContext.getInstance()).removeUpdates(this);
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // QQ and WeChat clicks only start the third-party flow; the result comes back later
            // through onActivityResult and thirdLoginEvent.
            case R.id.iv_login_qq :
                //QQ登录
                HHSoftThirdTools.getInstance().thirdLogin(LoginActivity.this,HHSoftThirdTools.ThirdLoginType.QQ);
                break;
            case R.id.iv_login_wechat :
                //微信登录
                HHSoftThirdTools.getInstance().thirdLogin(LoginActivity.this,HHSoftThirdTools.ThirdLoginType.WECHAT);
                break;
            case R.id.tv_login :
                //登录
                login();
                break;
            case R.id.tv_login_forget_pwd :
                //忘记密码
                startActivity(new Intent(getPageContext(),ForgetPwdActivity.class));
                break;
            case R.id.tv_register :
                Intent intent = new Intent(getPageContext(),RegisterActivity.class);
                // Registration opens for a result under QUEST_CODE_REGISER; the login screen stays
                // open underneath it.
                startActivityForResult(intent,QUEST_CODE_REGISER);
                break;
        }
    }

    /**
     * 登录
     */
    private void login(){
        String phone = phoneEditText.getText().toString();
        if(TextUtils.isEmpty(phone)){
            HHSoftTipUtils.getInstance().showToast(getPageContext(),R.string.input_phone);
            return;
        }
        String pwd = pwdEdiText.getText().toString();
        if(TextUtils.isEmpty(pwd)){
            HHSoftTipUtils.getInstance().showToast(getPageContext(),R.string.input_pwd);
            return;
        }
        // The coordinates come from the values saved by onLocationChanged, not from a new location
        // request.
        String lat = UserInfoUtils.getLat(getPageContext());
        String lon = UserInfoUtils.getLon(getPageContext());
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(),R.string.waiting);
        // The client id is read from UserInfoUtils under the key "clientid" and sent with the
        // phone, password and coordinates; the request is registered under "login".
        addRequestCallToMap("login", LoginDataManager.login(UserInfoUtils.getUserInfo(getPageContext(),"clientid"),phone, pwd, lon, lat, (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(),response.msg);
            if(100 == response.code){
                userInfo = (UserInfo) response.object;
                // "0".equals also handles a null flag. Any value other than "0", including null,
                // is treated as a profile that still needs completing.
                if("0".equals(userInfo.getIsNeedWrite())){
                    //完成信息
                    UserInfoUtils.saveLoginInfo(getPageContext(),userInfo);
                    Intent intent = new Intent(getPageContext(), MainActivity.class);
                    // NEW_TASK together with CLEAR_TASK removes every activity in the current
                    // task, so Back from MainActivity cannot return to the login screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }else{
                    //未完善信息
                    Intent intent = new Intent(getPageContext(), CompleteInfoActivity.class);
                    intent.putExtra("userInfo",userInfo);
                    // The user id is sent on its own next to the full userInfo object.
                    intent.putExtra("userID", userInfo.getUserID());
                    startActivity(intent);
                }
                // The login screen closes after either branch; on a code other than 100 it stays
                // open with the message toast.
                finish();
            }
        }, (call, exception) -> ResponseUtils.defaultFailureCallBack(getPageContext(),call)));
    }

    /**
     * 隐藏键盘
     */
    public static void hideSoftKeyboard(Activity activity) {
        View localView = activity.getCurrentFocus();
        if (localView != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(localView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //第三方登录
        HHSoftThirdTools.getInstance().handleThirdLoginResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 第三方登录后回调的结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void thirdLoginEvent(Event.ThirdLoginEvent event){
        // The login info is cast according to the login type; types other than QQ and WeChat are
        // ignored.
        if(event.getLoginType() == HHSoftThirdTools.ThirdLoginType.QQ){
            //qq登录
            HHSoftQQUserInfo info = (HHSoftQQUserInfo) event.getLoginInfo();
            thirdAccountIsExists(info.getOpenid(),"1");
        }else if(event.getLoginType() == HHSoftThirdTools.ThirdLoginType.WECHAT){
            //微信登录
            HHSoftWeChatUserInfo info = (HHSoftWeChatUserInfo) event.getLoginInfo();
            thirdAccountIsExists(info.getOpenid(),"2");
        }

    }

    /**
     * 第三方账号是否存在
     * @param thirdCode 第三方openid
     * @param loginType 登录类型（1QQ2微信）
     */
    private void thirdAccountIsExists(String thirdCode,String loginType){
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(),R.string.waiting);
        // Sends the client id, saved coordinates, openid and login type together; the request is
        // registered under "thirdAccountIsExists".
        addRequestCallToMap("thirdAccountIsExists", LoginDataManager.thirdAccountIsExists(
                UserInfoUtils.getUserInfo(getPageContext(),"clientid"),
                UserInfoUtils.getLon(getPageContext()),
                UserInfoUtils.getLat(getPageContext()),
                thirdCode, loginType, (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(),response.msg);
            if(100 == response.code){
                userInfo = (UserInfo) response.object;
                if("0".equals(userInfo.getIsNeedWrite())){
                    //完成信息
                    UserInfoUtils.saveThirdLoginInfo(getPageContext(),userInfo);
                    Intent intent = new Intent(getPageContext(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }else{
                    //未完善信息
                    Intent intent = new Intent(getPageContext(), CompleteInfoActivity.class);
                    intent.putExtra("userInfo",userInfo);
                    intent.putExtra("userID", userInfo.getUserID());
                    startActivity(intent);
                }
                finish();
            }else if(103 == response.code){
                Intent intent = new Intent(getPageContext(), ThirdLoginActivity.class);
                intent.putExtra("thirdCode",thirdCode);
                intent.putExtra("loginType",loginType);
                startActivity(intent);
            }
        },(call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(),call)));
    }
}
