/*
 * Collects a real name, ID number, description text and one supporting picture, checks them, and
 * sends them to the server through UserAuthFinanceManager.userAuth. Tapping the picture opens the
 * picture chooser; onActivityResult stores the first returned item's compressed path in
 * relatedPicture and previews it. checkArgs must pass before authSubmit runs, because checkArgs
 * copies the trimmed text into the fields that authSubmit sends. The screen closes only when the
 * server answers with code 100.
 */
package com.lorbelix.kuaijiqianxian.activity.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.picture.PictureSelector;
import com.zenvirix.hhsoftlibrarykit.picture.config.PictureMimeType;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.datamanager.UserAuthFinanceManager;
import com.lorbelix.kuaijiqianxian.utils.ImageUtils;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;

import java.util.List;

/**
 * 实名认证
 *
 */
public class UserAuthActivity extends HHSoftUIBaseActivity implements
        View.OnClickListener {
    /**
     * 姓名
     */
    private String realName;
    /**
     * 身份证号码
     */
    private String idNumber;
    /**
     * 认证信息
     */
    private String authenticationMessage;
    /**
     * 岗位ID
     */
    private String postTypeID = "1";
    /**
     * 相关证件图片
     */
    private String relatedPicture;
    /**
     * 用户认证状态
     */
    private String authState;

    private String userID;

    private EditText realNameEditText;
    private EditText idNumberEditText;
    private EditText authInfoEditText;
    private ImageView relatedPictureImageView;
    private LinearLayout postselectLinearLayout;
    private TextView userAuthSubmitTextView;


    /**
     * Sets the title and adds the inflated form to the container. initLinstener must run after
     * initView, because it registers listeners on views that initView assigns to the fields.
     * authState is read from the intent extra "authState" and is null when the extra is absent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.auth);
        containerView()
                .addView(initView());
        initLinstener();
        Intent intent = getIntent();
        authState = intent.getStringExtra("authState");
    }

    /**
     * Inflates the form with no parent and caches the child views in fields; onCreate attaches the
     * returned root to the base container.
     */
    private View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_user_auth, null);

        realNameEditText = (EditText) view.findViewById(R.id.et_user_auth_name);
        idNumberEditText = (EditText) view.findViewById(R.id.et_user_auth_idcard);
        authInfoEditText = (EditText) view.findViewById(R.id.et_et_user_auth_info);
        relatedPictureImageView = (ImageView) view.findViewById(R.id.iv_user_auth_related);
        userAuthSubmitTextView = (TextView) view.findViewById(R.id.tv_user_auth_submit);
        postselectLinearLayout = (LinearLayout) view.findViewById(R.id.ll_user_auth_position);
        
        return view;
    }

    private void initLinstener() {
        postselectLinearLayout.setOnClickListener(this);
        relatedPictureImageView.setOnClickListener(this);
        userAuthSubmitTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 相关证明
            case R.id.iv_user_auth_related:
                ImageUtils.pictureChoose(getPageContext(), PictureMimeType.ofImage(),
                        1, true);
                break;
            // 提交
            case R.id.tv_user_auth_submit:
                // Validation comes first, so a form with any empty value never reaches the
                // network. Each failed check shows its own toast.
                if (checkArgs()) {
                    authSubmit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order (name, ID number, description, picture, post type), and the
     * first failure shows a toast and returns false. For example, a name typed as "   " trims to
     * "", so the input_real_name toast appears and no later field is read. relatedPicture stays
     * null until a picture comes back from the chooser, so the picture check fails until then.
     */
    private boolean checkArgs() {
        // 姓名
        realName = realNameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(realName)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_real_name);
            return false;
        }
        // 身份证号码
        idNumber = idNumberEditText.getText().toString().trim();
        if (TextUtils.isEmpty(idNumber)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_number);
            return false;
        }
        // 认证信息
        authenticationMessage = authInfoEditText.getText().toString().trim();
        if (TextUtils.isEmpty(authenticationMessage)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_auth_info);
            return false;
        }
        //相关证件
        if (TextUtils.isEmpty(relatedPicture)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_pic);
            return false;
        }
        // 岗位类型
        if ("0".equals(postTypeID)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(),
                    R.string.please_select_finance_post);
            return false;
        }
        return true;
    }

    /**
     * 实名认证提交
     */
    private void authSubmit() {
        // The progress dialog shown here is dismissed in the success callback. Failures are passed
        // on to ResponseUtils.defaultFailureCallBack.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);

        String userID = UserInfoUtils.getUserID(getPageContext());
        // The call is registered under the key "userAuth" through the base class's
        // addRequestCallToMap. Arguments go in the order userID, message, post type, ID number,
        // name, picture path.
        addRequestCallToMap("userAuth", UserAuthFinanceManager.userAuth(userID,
                authenticationMessage, postTypeID, idNumber, realName,relatedPicture,
                (call, response) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    // A code other than 100 keeps the form open with the server's message shown,
                    // so the user can correct and resubmit.
                    if (100 == response.code) {
                        finish();
                    }
                }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a code other than RESULT_OK, so the previously chosen picture
        // and path stay as they were.
        if (resultCode == RESULT_OK) {
            // 图片选择返回
            if (requestCode == 188) {
                if (data == null) {
                    return;
                }
                List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                if (result != null && result.size() > 0) {
                    // Only the first selected item's compressed path is kept, and a later pick
                    // replaces it. default_user_auth is the placeholder while the file loads.
                    relatedPicture = result.get(0).getCompressPath();
                    HHSoftImageUtils.loadImage(getPageContext(),
                            R.drawable.default_user_auth, relatedPicture, relatedPictureImageView);
                }
            }
        }
    }

}
