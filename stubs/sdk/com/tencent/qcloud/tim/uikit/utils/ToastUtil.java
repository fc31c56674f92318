// Stand-in for Tencent TUIKit (not served here), working over the IM stand-in: toasts through the app context.
package com.tencent.qcloud.tim.uikit.utils;

import android.widget.Toast;

import com.tencent.qcloud.tim.uikit.TUIKit;

/**
 * 吐司提示（需先 TUIKit.init）
 */
public class ToastUtil {

    private ToastUtil() {
    }

    /** 短提示 */
    public static void toastShortMessage(String message) {
        Toast.makeText(TUIKit.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }

    /** 长提示 */
    public static void toastLongMessage(String message) {
        Toast.makeText(TUIKit.getAppContext(), message, Toast.LENGTH_LONG).show();
    }
}
