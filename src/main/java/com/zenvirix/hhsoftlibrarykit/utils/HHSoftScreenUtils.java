/*
 * Reads screen width, height and status bar height in pixels from the context's resources and
 * window manager.
 */
package com.zenvirix.hhsoftlibrarykit.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕信息工具，返回值均为px
 */
public class HHSoftScreenUtils {
    /** 获取屏幕宽度 */
    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** 获取屏幕高度（不含导航栏） */
    public static int screenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** 获取屏幕真实高度（含导航栏） */
    public static int realScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics measures the whole display, so the height includes system bars such as
        // the navigation bar.
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    /** 获取状态栏高度 */
    public static int statusBarHeight(Context context) {
        // getIdentifier returns 0 when the system has no such dimension, and then 0 is returned as
        // the height.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
