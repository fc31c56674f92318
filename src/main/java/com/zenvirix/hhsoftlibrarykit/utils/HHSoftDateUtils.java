/*
 * Formats dates and re-formats date strings with SimpleDateFormat in the default locale.
 */
package com.zenvirix.hhsoftlibrarykit.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class HHSoftDateUtils {
    public static String convertDateToString(Date date, String pattern) {
        // A new formatter is created on every call, so no formatter instance is shared between
        // threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * 日期字符串换格式，无法解析时原样返回
     */
    public static String convertStringToString(String date, String fromPattern, String toPattern) {
        try {
            return convertDateToString(new SimpleDateFormat(fromPattern, Locale.getDefault()).parse(date), toPattern);
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }
}
