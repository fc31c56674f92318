/*
 * Converts dp and sp values to pixels using the context's display metrics.
 */
package com.zenvirix.hhsoftlibrarykit.utils;

import android.content.Context;

/**
 * 尺寸转换工具
 */
public class HHSoftDensityUtils {
    /** dp转px */
    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5
        // + 0.5 = 5.0, so 5 instead of 4.
        return (int) (dpValue * density + 0.5f);
    }

    /** sp转px */
    public static int sp2px(Context context, float spValue) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // Uses scaledDensity, so the result also follows the user's font size setting.
        return (int) (spValue * scaledDensity + 0.5f);
    }
}
