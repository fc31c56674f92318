/*
 * Draws the window under the status bar, colouring the status bar itself on 5.0 and above or
 * making it translucent on 4.4.
 */
package com.zenvirix.hhsoftlibrarykit.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具
 */
public class HHSoftStatusBarUtils {
    /**
     * 内容延伸到状态栏下并设置状态栏颜色
     *
     * @param colorInt 状态栏颜色
     * @return 是否已全屏，全屏时页面需自行显示状态栏占位
     */
    public static boolean fullScreenWithStatusBarColor(Activity activity, int colorInt) {
        // Below 4.4 the window is left unchanged and false tells the caller no placeholder is
        // needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        }
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag has to be cleared, and system-bar background drawing turned on,
            // for setStatusBarColor to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // These flags lay the content out under the status bar, which is why the page has to
            // add its own top spacing.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(colorInt);
        } else {
            // 4.4只能设为半透明，颜色由页面的状态栏占位显示
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Both 4.4 and 5.0+ return true, so the caller adds the status bar placeholder in either
        // case.
        return true;
    }
}
