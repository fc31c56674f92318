/*
 * Shows short toasts and one progress dialog at a time through a single shared instance. Because
 * the dialog field lives in the singleton, showing a new progress dialog first dismisses whichever
 * one is open, from any screen.
 */
package com.zenvirix.hhsoftlibrarykit.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具：吐司和进度框
 */
public class HHSoftTipUtils {
    private ProgressDialog progressDialog;

    /**
     * Holder idiom: the instance is created when getInstance first loads this class, and class
     * loading supplies the thread safety.
     */
    private static class SingletonHolder {
        static HHSoftTipUtils mInstance = new HHSoftTipUtils();
    }

    public static HHSoftTipUtils getInstance() {
        return SingletonHolder.mInstance;
    }

    public void showToast(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(Context context, int strRes) {
        showToast(context, context.getString(strRes));
    }

    public void showProgressDialog(Context context, int msgRes) {
        showProgressDialog(context, msgRes, true);
    }

    /**
     * 显示进度框，同一时间只有一个
     */
    public void showProgressDialog(Context context, int msgRes, boolean cancelable) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(msgRes));
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * 关闭进度框，没有进度框时不处理
     */
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            // A dialog whose window is gone is skipped, and the reference is cleared either way so
            // the next show starts fresh.
            if (progressDialog.isShowing() && progressDialog.getWindow() != null) {
                try {
                    progressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // 所在界面已销毁
                }
            }
            progressDialog = null;
        }
    }
}
