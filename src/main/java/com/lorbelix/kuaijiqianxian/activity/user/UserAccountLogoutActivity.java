package com.lorbelix.kuaijiqianxian.activity.user;

import android.os.Bundle;
import android.view.View;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.lorbelix.kuaijiqianxian.R;

/**
 * 账号注销：只有说明，注销需联系客服（没有注销接口）
 */
public class UserAccountLogoutActivity extends HHSoftUIBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.account_logout);
        containerView().addView(View.inflate(getPageContext(), R.layout.activity_user_account_logout, null));
    }
}
