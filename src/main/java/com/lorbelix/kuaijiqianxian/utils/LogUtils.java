/*
 * Logs long text in chunks of 2000 characters through HHSoftLogUtils, up to 100 chunks, so nothing
 * past 200,000 characters is printed.
 */
package com.lorbelix.kuaijiqianxian.utils;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftLogUtils;

/**
 * 功能描述：Log输出工具类</br>
 */
public class LogUtils {

    public static void printAll(String tag, String msg) {
        int p = 2000;
        long length = msg.length();
        int len = 0, k = 0;
        // For example, 4500 characters print as 0-2000, then 2000-4000, then 4000-4500, and the
        // loop stops.
        for (int i = 0; i < 100; i++) {
            len += p;
            if (length > len) // 剩余数据超过一行打印最大数
            {
                HHSoftLogUtils.i(tag, msg.substring(k, len));
                k += p;
            } else// 剩余数据不足一行打印最大数
            {
                HHSoftLogUtils.i(tag, msg.substring(k, (int) length));
                break;
            }
        }
    }
}
