/*
 * Collects avatar, nickname, region, sex, birthday and school. On submit it sends them with one of
 * two requests, chosen by whether a "userID" extra was passed: edit the existing profile, or
 * register through a third-party login using the phone, code, password and login-type extras.
 * Region and avatar arrive through onActivityResult, while sex and birthday come from in-page
 * pickers; each writes the string fields that submit() validates in form order. On response code
 * 100, completed() stores the returned user with the chosen province and city and starts
 * MainActivity on a fresh task.
 */
package com.lorbelix.kuaijiqianxian.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.hhsoftlibrarykit.picture.PictureSelector;
import com.zenvirix.hhsoftlibrarykit.picture.config.PictureMimeType;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDateUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.MainActivity;
import com.lorbelix.kuaijiqianxian.constant.PermissionsConstant;
import com.lorbelix.kuaijiqianxian.datamanager.LoginDataManager;
import com.lorbelix.kuaijiqianxian.model.UserInfo;
import com.lorbelix.kuaijiqianxian.utils.ImageUtils;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 完善资料：注册或登录后（userInfo、userID）修改资料；第三方注册（phone、verifyCode、pwd、thirdCode、loginType）时带资料注册
 */
public class CompleteInfoActivity extends HHSoftUIBaseActivity implements View.OnClickListener {
    /**
     * 选择地区
     */
    private static final int REQUEST_CODE_REGION = 10;

    private ImageView headImageView;
    private EditText nickNameEditText;
    private TextView regionTextView;
    private TextView sexTextView;
    private TextView birthdayTextView;
    private EditText schoolEditText;
    private TextView submitTextView;

    //注册或登录后的用户信息和用户ID，第三方注册时为空
    private UserInfo userInfo;
    /**
     * An empty or absent userID sends submit() down the third-party registration path; any other
     * value edits the profile.
     */
    private String userID;
    //第三方注册的手机号、验证码、密码、第三方标识、登录类型
    private String phone;
    private String verifyCode;
    private String pwd;
    private String thirdCode;
    private String loginType;

    //头像本地路径
    private String headPath = "";
    //选择的省市区
    private String provinceID = "", provinceName = "";
    private String cityID = "", cityName = "";
    /**
     * All six region fields are replaced together in onActivityResult; an extra missing from the
     * result becomes null there, overwriting the empty default.
     */
    private String districtID = "", districtName = "";
    //性别（0男，1女）
    private String sex = "";
    //生日（yyyy-MM-dd）
    private String birthday = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.complete_info);
        // On the edit path completed() reads userInfo.getLoginName(), so a non-empty "userID"
        // extra must come with a "userInfo" extra.
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        userID = getIntent().getStringExtra("userID");
        phone = getIntent().getStringExtra("phone");
        verifyCode = getIntent().getStringExtra("verifyCode");
        pwd = getIntent().getStringExtra("pwd");
        thirdCode = getIntent().getStringExtra("thirdCode");
        loginType = getIntent().getStringExtra("loginType");
        // initView must run first, because initListener attaches to the views it looks up.
        initView();
        initListener();
    }

    /**
     * 初始化页面
     */
    private void initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_complete_info, null);
        headImageView = getViewByID(view, R.id.iv_complete_info_head);
        nickNameEditText = getViewByID(view, R.id.et_complete_info_nick_name);
        regionTextView = getViewByID(view, R.id.tv_complete_info_region);
        sexTextView = getViewByID(view, R.id.tv_complete_info_sex);
        birthdayTextView = getViewByID(view, R.id.tv_complete_info_birthday);
        schoolEditText = getViewByID(view, R.id.et_complete_info_school);
        submitTextView = getViewByID(view, R.id.tv_complete_info_submit);
        containerView().addView(view);
    }

    /**
     * 设置监听事件
     */
    private void initListener() {
        headImageView.setOnClickListener(this);
        regionTextView.setOnClickListener(this);
        sexTextView.setOnClickListener(this);
        birthdayTextView.setOnClickListener(this);
        submitTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //头像
            case R.id.iv_complete_info_head:
                // Without camera and storage permission this tap only requests it; no picker opens
                // until a later tap finds the permission granted.
                if (checkPermission(PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE)) {
                    // The chosen image comes back in onActivityResult under request code 188.
                    ImageUtils.pictureChoose(getPageContext(), PictureMimeType.ofImage(), 1, true);
                } else {
                    requestPermission(getString(R.string.please_open_read_external_storage), PermissionsConstant.PERMISSIONS_CAMERA_AND_STORAGE);
                }
                break;
            //地区
            case R.id.tv_complete_info_region:
                // The chosen region comes back as six extras under REQUEST_CODE_REGION, read in
                // onActivityResult.
                startActivityForResult(new Intent(getPageContext(), RegionSelectListActivity.class), REQUEST_CODE_REGION);
                break;
            //性别
            case R.id.tv_complete_info_sex:
                showSexWindow();
                break;
            //生日
            case R.id.tv_complete_info_birthday:
                showTimeWindow();
                break;
            //提交
            case R.id.tv_complete_info_submit:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * 性别选择器
     */
    private void showSexWindow() {
        List<String> sexItems = new ArrayList<>();
        sexItems.add(getString(R.string.male));
        sexItems.add(getString(R.string.female));
        // options1 is the index in sexItems, so male maps to 0 and female to 1, which matches the
        // sex field's encoding.
        OptionsPickerView<String> sexPickerView = new OptionsPickerBuilder(getPageContext(), (options1, options2, options3, v) -> {
            // The index becomes a string; picking female (index 1) stores "1".
            sex = options1 + "";
            sexTextView.setText(sexItems.get(options1));
        }).build();
        sexPickerView.setPicker(sexItems);
        sexPickerView.show();
    }

    /**
     * 生日选择器
     */
    private void showTimeWindow() {
        // The picker opens on today's date, and a picked date is stored as yyyy-MM-dd, for example
        // "1990-05-03", then shown unchanged.
        TimePickerView timePickerView = new TimePickerBuilder(getPageContext(), (date, v) -> {
            birthday = HHSoftDateUtils.convertDateToString(date, "yyyy-MM-dd");
            birthdayTextView.setText(birthday);
        }).setDate(Calendar.getInstance()).build();
        timePickerView.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing Intent leaves every field as it was.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // 188 is the request code the picture selector answers with.
        if (188 == requestCode) {
            //图片选择，用第一张，有压缩图时用压缩图
            List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
            if (result != null && result.size() > 0) {
                LocalMedia localMedia = result.get(0);
                // The compressed copy is preferred when it exists; otherwise the original path is
                // used.
                if (TextUtils.isEmpty(localMedia.getCompressPath())) {
                    headPath = localMedia.getPath();
                } else {
                    headPath = localMedia.getCompressPath();
                }
                // headPath is a local file path, later sent with whichever submit request runs.
                HHSoftImageUtils.loadRoundImage(getPageContext(), R.drawable.default_user_head, headPath, headImageView);
            }
        } else if (REQUEST_CODE_REGION == requestCode) {
            provinceName = data.getStringExtra("provinceName");
            provinceID = data.getStringExtra("provinceID");
            cityName = data.getStringExtra("cityName");
            cityID = data.getStringExtra("cityID");
            districtName = data.getStringExtra("districtName");
            districtID = data.getStringExtra("districtID");
            // The names are joined with no separator, so "Guangdong", "Guangzhou" and "Tianhe"
            // show as "GuangdongGuangzhouTianhe".
            regionTextView.setText(provinceName + cityName + districtName);
        }
    }

    /**
     * 提交资料
     */
    private void submit() {
        // The checks follow the form order, and the first empty item shows its toast and stops
        // before any request. Region is checked only through provinceName.
        if (TextUtils.isEmpty(headPath)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.select_head_img);
            return;
        }
        // Nickname and school are not trimmed, so a value of only spaces counts as filled.
        String nickName = nickNameEditText.getText().toString();
        if (TextUtils.isEmpty(nickName)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_nick_name);
            return;
        }
        if (TextUtils.isEmpty(provinceName)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.select_region);
            return;
        }
        if (TextUtils.isEmpty(sex)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.select_sex);
            return;
        }
        if (TextUtils.isEmpty(birthday)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.select_birthday);
            return;
        }
        String school = schoolEditText.getText().toString();
        if (TextUtils.isEmpty(school)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_graduate_school);
            return;
        }
        // completed() closes this dialog for every server response.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        // Both branches send the same profile fields. Registration also sends the stored client
        // id, the current longitude and latitude, and the third-party credentials.
        if (TextUtils.isEmpty(userID)) {
            //第三方注册
            addRequestCallToMap("thirdRegister", LoginDataManager.thirdRegister(UserInfoUtils.getUserInfo(getPageContext(), "clientid"),
                    phone, verifyCode, pwd, UserInfoUtils.getLon(getPageContext()), UserInfoUtils.getLat(getPageContext()),
                    thirdCode, loginType, provinceID, cityID, districtID, sex, birthday, nickName, school, headPath,
                    (call, response) -> completed(response, phone),
                    (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
        } else {
            //修改资料
            addRequestCallToMap("editInfo", LoginDataManager.editInfo(userID, provinceID, cityID, districtID, sex, birthday,
                    nickName, school, headPath,
                    (call, response) -> completed(response, userInfo.getLoginName()),
                    (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
        }
    }

    /**
     * 资料已提交：成功时保存登录信息，进入首页
     *
     * @param loginName 登录名（手机号）
     */
    private void completed(HHSoftBaseResponse<UserInfo> response, String loginName) {
        // The dialog is closed and the server message shown whatever the code, so a rejected
        // submit still tells the user why.
        HHSoftTipUtils.getInstance().dismissProgressDialog();
        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
        // Only code 100 saves and leaves; any other code keeps the form filled in for another try.
        if (100 == response.code) {
            UserInfo info = response.object;
            // The login name is the phone extra on the registration path and the saved login name
            // on the edit path. Only province and city are copied onto the stored user; the
            // district is not.
            info.setLoginName(loginName);
            info.setProvinceID(provinceID);
            info.setProvinceName(provinceName);
            info.setCityID(cityID);
            info.setCityName(cityName);
            UserInfoUtils.saveCompleteUserInfo(getPageContext(), info);
            Intent intent = new Intent(getPageContext(), MainActivity.class);
            // NEW_TASK with CLEAR_TASK removes the existing back stack, so Back from MainActivity
            // cannot return to this form or the screens before it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }
}
