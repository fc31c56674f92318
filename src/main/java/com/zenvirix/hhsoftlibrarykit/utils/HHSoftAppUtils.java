/*
 * Reads this app's version name from the package manager.
 */
package com.zenvirix.hhsoftlibrarykit.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息工具
 */
public class HHSoftAppUtils {
    /**
     * 版本名称
     */
    public static String appVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string is returned when the package cannot be found, never null from this
            // branch.
            return "";
        }
    }
}
