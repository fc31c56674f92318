/*
 * Explains account cancellation and, after the user confirms in a dialog, asks the server to
 * cancel the account. A reply of 100 clears the local login through UserInfoUtils, logs out of the
 * Tencent IM SDK and restarts at MainActivity. Other codes only show the server message.
 */
package com.lorbelix.kuaijiqianxian.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.MainActivity;
import com.lorbelix.kuaijiqianxian.datamanager.UserDataManager;
import com.lorbelix.kuaijiqianxian.utils.DialogUtils;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.tencent.imsdk.TIMManager;

/**
 * 账号注销：说明，确认后注销并退出登录
 */
public class UserAccountLogoutActivity extends HHSoftUIBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.account_logout);
        View view = View.inflate(getPageContext(), R.layout.activity_user_account_logout, null);
        containerView().addView(view);
        // Only the positive dialog action calls cancelAccount; any other choice just closes the
        // dialog.
        getViewByID(view, R.id.tv_account_logout_sure).setOnClickListener(v -> DialogUtils.showOptionDialog(getPageContext(),
                getString(R.string.account_logout_sure_tip), (dialog, which) -> {
                    dialog.dismiss();
                    if (HHSoftDialogActionEnum.POSITIVE == which) {
                        cancelAccount();
                    }
                }));
    }

    /**
     * 注销账号，成功后如设置里的退出登录一样退出
     */
    private void cancelAccount() {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        addRequestCallToMap("cancelAccount", UserDataManager.cancelAccount(UserInfoUtils.getUserID(getPageContext()), (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            if (100 == response.code) {
                // Local login data is cleared before MainActivity starts. The IM logout is issued
                // without waiting for its callback.
                UserInfoUtils.outlog(getPageContext(), null, null);
                TIMManager.getInstance().logout(new LogoutCallback(this));
                Intent intent = new Intent(getPageContext(), MainActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every existing activity in the task,
                // so Back cannot return to screens of the cancelled account. finish then closes
                // this one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }, (call, t) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
    }
}
