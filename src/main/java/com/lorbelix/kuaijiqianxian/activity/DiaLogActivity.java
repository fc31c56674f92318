/*
 * Shows a dialog over a bare Activity that offers either to cancel or to log in to chat again.
 * Cancel closes the activity at once. A retry waits for the login callback, shows the login-failed
 * toast if the result is false, and then closes the activity in both cases.
 */
package com.lorbelix.kuaijiqianxian.activity;

import android.app.Activity;
import android.os.Bundle;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialog;
import com.zenvirix.module.tencentim.TIMUtils;
import com.lorbelix.kuaijiqianxian.R;

/**
 * 聊天登录失败时的对话框：重新登录或关闭
 */
public class DiaLogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // cancelable(false) stops Back and outside taps from dismissing the dialog, so the
        // activity only ends through one of the two buttons.
        new HHSoftDialog.Builder(this)
                .content(getString(R.string.im_login_failed))
                .negativeText(R.string.cancel)
                .positiveText(R.string.im_login_again)
                .cancelable(false)
                .onNegative((dialog, which) -> finish())
                .onPositive((dialog, which) -> TIMUtils.login(this, o -> {
                    // The login callback hands back an Object that is cast to boolean; false means
                    // the retry failed.
                    if (!(boolean) o) {
                        HHSoftTipUtils.getInstance().showToast(this, R.string.im_login_failed);
                    }
                    // finish() runs after both success and failure, so this screen never stays
                    // open once a retry answers.
                    finish();
                }))
                .show();
    }
}
