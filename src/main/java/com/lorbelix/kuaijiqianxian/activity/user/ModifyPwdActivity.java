/*
 * Lets a signed-in user change the password: initView builds three password inputs and a confirm
 * button, and the button runs modifyPwd. modifyPwd checks the inputs locally, shows a progress
 * dialog, then sends the user ID and all three values through SettingDataManager. The reply's
 * message is shown, and its code decides whether the screen closes.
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
import com.lorbelix.kuaijiqianxian.datamanager.SettingDataManager;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;

/**
 * 修改密码
 */
public class ModifyPwdActivity extends HHSoftUIBaseActivity {
    /**
     * Old, new and repeated new password inputs. All four view fields are bound in initView and
     * read only by modifyPwd.
     */
    private EditText oldPwdEditText;
    private EditText newPwdEditText;
    private EditText confirmPwdEditText;
    private TextView sureTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.modify_pwd);
        initView();
    }

    private void initView() {
        // The layout is inflated without a parent and then added to the base class container. The
        // fields are bound before the click listener is set, so modifyPwd never runs before they
        // exist.
        View view = View.inflate(getPageContext(), R.layout.activity_modify_pwd, null);
        oldPwdEditText = getViewByID(view, R.id.et_modify_pwd_old);
        newPwdEditText = getViewByID(view, R.id.et_modify_pwd_new);
        confirmPwdEditText = getViewByID(view, R.id.et_modify_pwd_confirm);
        sureTextView = getViewByID(view, R.id.tv_modify_pwd_sure);
        containerView().addView(view);
        sureTextView.setOnClickListener(v -> modifyPwd());
    }

    /**
     * 修改密码
     */
    private void modifyPwd() {
        // Checks run in a fixed order: old, new, confirm, then equality. The first check that
        // fails shows its own toast and returns, so at most one message appears and no request is
        // sent.
        String oldPwd = oldPwdEditText.getText().toString();
        if (TextUtils.isEmpty(oldPwd)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_old_pwd);
            return;
        }
        String newPwd = newPwdEditText.getText().toString();
        if (TextUtils.isEmpty(newPwd)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.null_new_pwd_tip);
            return;
        }
        String confirmPwd = confirmPwdEditText.getText().toString();
        if (TextUtils.isEmpty(confirmPwd)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.null_confirm_pwd_tip);
            return;
        }
        // Only emptiness and equality are checked locally. For example, new "abc" with confirm
        // "abd" stops here, while any length or strength rule is left to the server.
        if (!newPwd.equals(confirmPwd)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.input_sure_pwd_error_tip);
            return;
        }
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        // The server checks the old password. Its message is shown for every reply, and only 100
        // closes the screen.
        addRequestCallToMap("modifyPwd", SettingDataManager.modifyPwd(UserInfoUtils.getUserID(getPageContext()), oldPwd, newPwd, confirmPwd,
                (call, response) -> {
                    // In every reply that arrives, the progress dialog is dismissed before the
                    // toast, whatever the code.
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                    if (100 == response.code) {
                        finish();
                    }
                }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }
}
