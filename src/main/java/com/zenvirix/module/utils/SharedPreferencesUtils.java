/*
 * Reads and writes string settings in one private SharedPreferences file. getInfo fills the
 * caller's map in place, using each entry's value as the default, and saveInfo writes one key and
 * commits it synchronously.
 */
package com.zenvirix.module.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 配置信息保存工具，与UserInfoUtils使用同一个文件
 */
public class SharedPreferencesUtils {
    private static final String CONFIG_NAME = "kuaijiqianxian";

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 获取信息：map的key为要读取的key，value为默认值，读取的结果直接放回map
     */
    public static void getInfo(Context context, Map<String, String> map) {
        SharedPreferences preferences = getSharedPreferences(context);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // setValue writes through to the caller's map, so the map must be modifiable; a key
            // never saved keeps its default, e.g. an entry with value "0" stays "0".
            entry.setValue(preferences.getString(entry.getKey(), entry.getValue()));
        }
    }

    /**
     * 保存信息
     */
    public static void saveInfo(Context context, String key, String value) {
        getSharedPreferences(context).edit().putString(key, value).commit();
    }
}
