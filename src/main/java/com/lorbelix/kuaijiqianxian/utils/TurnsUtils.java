/*
 * Parses strings into int, float, double or long and returns the caller's default whenever parsing
 * throws, including for null input and for text such as "3.5" passed to getInt.
 */
package com.lorbelix.kuaijiqianxian.utils;

/**
 * 字符串转数字，为空或不是数字时返回默认值
 */
public class TurnsUtils {

    /**
     * 转成int
     */
    public static int getInt(String value, int defaultValue) {
        try {
            // Integer.parseInt does not trim, so " 5" gives the default here, while the float and
            // double parsers accept surrounding whitespace.
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 转成float
     */
    public static float getFloat(String value, float defaultValue) {
        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 转成double
     */
    public static double getDouble(String value, double defaultValue) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 转成long
     */
    public static long getLong(String value, long defaultValue) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
