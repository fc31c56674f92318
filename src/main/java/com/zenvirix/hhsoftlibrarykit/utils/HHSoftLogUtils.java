/*
 * Passes info-level messages straight to Android's Log.
 */
package com.zenvirix.hhsoftlibrarykit.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class HHSoftLogUtils {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
