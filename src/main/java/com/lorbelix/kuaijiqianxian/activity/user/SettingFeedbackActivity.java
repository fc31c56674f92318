/*
 * Collects a feedback submission made of a type chosen from four radio buttons, an optional
 * contact number, a required description and up to nine picked images. onCreate inflates the form,
 * configures the image upload view and wires the listeners. Picked images come back through
 * onActivityResult and are appended to the upload view. Tapping submit runs addFeedback, which
 * validates the input, shows a progress dialog and sends everything through
 * SettingDataManager.feedbackInfo, closing the page once a response arrives.
 */
package com.lorbelix.kuaijiqianxian.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.picture.PictureSelector;
import com.zenvirix.hhsoftlibrarykit.picture.config.PictureMimeType;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.module.upload.BaseUploadImageVideoModel;
import com.zenvirix.module.upload.BaseUploadImageVideoView;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.datamanager.SettingDataManager;
import com.lorbelix.kuaijiqianxian.utils.ImageUtils;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.lorbelix.kuaijiqianxian.view.MyRadioGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈
 *
 */
public class SettingFeedbackActivity extends HHSoftUIBaseActivity implements View.OnClickListener {

    /**
     * Sent as the feedback type. It stays "6" until a radio button is checked, after which it is
     * one of "1" to "4".
     */
    private String feed_back_type = "6";
    /**
     * Overwritten from the contact field on each submit attempt.
     */
    private String phone = "";
    /**
     * 类型分组
     */
    private MyRadioGroup typeRadioGroup;
    /**
     * 第一个的类型单选按钮
     */
    private RadioButton oneRadioButton;
    /**
     * 第二个的类型单选按钮
     */
    private RadioButton twoRadioButton;
    /**
     * 第三个的类型单选按钮
     */
    private RadioButton threeRadioButton;
    /**
     * 第四个的类型单选按钮
     */
    private RadioButton fourRadioButton;
    /**
     * 图片和视频上传
     */
    private BaseUploadImageVideoView uploadView;
    /**
     * 输入联系方式
     */
    private EditText phoneEditText;
    /**
     * 输入详细描述
     */
    private EditText contentEditText;
    /**
     * 提交
     */
    private TextView submitTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.setting_feedback);
        containerView().addView(initView());
        initListeners();
    }

    /**
     * 加载布局
     */
    public View initView() {
        View view = View.inflate(getPageContext(),
                R.layout.activity_setting_feed_back, null);

        typeRadioGroup = getViewByID(view, R.id.rg_feed_back_type);
        oneRadioButton = getViewByID(view, R.id.rb_feed_back_type_1);
        twoRadioButton = getViewByID(view, R.id.rb_feed_back_type_2);
        threeRadioButton = getViewByID(view, R.id.rb_feed_back_type_3);
        fourRadioButton = getViewByID(view, R.id.rb_feed_back_type_4);

        uploadView = getViewByID(view, R.id.guiv_feed_back);
        phoneEditText = getViewByID(view, R.id.et_feed_back_phone);
        contentEditText = getViewByID(view, R.id.et_feed_back_content);
        submitTextView = getViewByID(view, R.id.tv_feed_back_submit);
        // Allows up to nine images with 10dp padding, laid out across the screen width minus 40dp;
        // e.g. a 1080 px screen at density 3 gives 1080 - 120 = 960 px.
        BaseUploadImageVideoView.Builder builder = new BaseUploadImageVideoView.Builder(getPageContext()).maxCount(9)
                .paddingWidth(HHSoftDensityUtils.dip2px(getPageContext(), 10))
                .totalWidth(HHSoftScreenUtils.screenWidth(getPageContext()) - HHSoftDensityUtils.dip2px(getPageContext(), 40))
                .uploadImageListener(new BaseUploadImageVideoView.IGalleryUploadImageListener() {
                    @Override
                    public void onChooseImage(int maxSum) {
                        // Image-only picking, limited to maxSum, the count the upload view passes
                        // in.
                        ImageUtils.pictureChoose(getPageContext(), PictureMimeType.ofImage(), maxSum, true);
                    }

                    @Override
                    public void onLoadImage(String image, ImageView imageView) {
                        HHSoftImageUtils.loadImage(getPageContext(), R.drawable.default_img_1_1, image, imageView);
                    }

                    @Override
                    public void onChooseVideo() {

                    }

                    @Override
                    public void onBrowerImage(int position, List<BaseUploadImageVideoModel> modelList) {
                        ImageUtils.pictureBrowser(getPageContext(), position, modelList);
                    }

                    @Override
                    public void onDeleteImage(int position, String image) {

                    }

                    @Override
                    public void onVideoPlay(String videoPath) {

                    }
                });
        uploadView.init(builder);
        return view;
    }

    /**
     * 初始化事件
     */
    public void initListeners() {
        // Maps each radio button's view ID to its type code; a checked ID that matches none of the
        // four leaves the current value.
        typeRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (oneRadioButton.getId() == checkedId) {
                feed_back_type = "1";
            } else if (twoRadioButton.getId() == checkedId) {
                feed_back_type = "2";
            } else if (threeRadioButton.getId() == checkedId) {
                feed_back_type = "3";
            } else if (fourRadioButton.getId() == checkedId) {
                feed_back_type = "4";
            }
        });
        submitTextView.setOnClickListener(this);
    }

    /**
     * 提交意见反馈
     */
    private void addFeedback() {
        String content = contentEditText.getText().toString().trim();

        // The text is trimmed first, so whitespace-only input counts as empty and stops submission
        // with a toast.
        if (TextUtils.isEmpty(content)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.detailed_description_question);
            return;
        }
        phone = phoneEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(phone)) {
            // Only the length is checked: a non-empty entry under 11 characters is rejected and 11
            // or more characters pass, e.g. 1380000 fails and 13800000000 passes.
            if (phone.length() < 11) {
                HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.phone_format_error_tip);
                return;
            }
        } else {
            phone = "";
        }
        // The dialog is dismissed in both callbacks of the request below.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        // Registered under the key feedBack. Any response toasts the server's msg and finishes the
        // page whatever its code, while a failure goes to the shared default handler and keeps the
        // page open.
        addRequestCallToMap("feedBack",
                SettingDataManager.feedbackInfo(UserInfoUtils.getUserID(getPageContext())
                , content, feed_back_type
                , phone, uploadView.getChooseImageList()
                , (call, response) -> {
                        HHSoftTipUtils.getInstance().dismissProgressDialog();
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                        finish();
                }, (call, throwable) -> {
                        HHSoftTipUtils.getInstance().dismissProgressDialog();
                        ResponseUtils.defaultFailureCallBack(getPageContext(), call);
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results with request code 188 are handled. Each picked LocalMedia is
        // wrapped in a BaseUploadImageVideoModel and appended to the upload view, and a null or
        // empty list adds nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 188) {
                // 图片选择结果回调
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && selectList.size() > 0) {
                    List<BaseUploadImageVideoModel> videoModels = new ArrayList<>();
                    for (LocalMedia localMedia : selectList) {
                        videoModels.add(new BaseUploadImageVideoModel(localMedia));
                    }
                    uploadView.addItemsForModelArray(videoModels);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The submit view is the only one given this listener in initListeners.
        if (v.getId() == R.id.tv_feed_back_submit) {
            addFeedback();
        }
    }
}
