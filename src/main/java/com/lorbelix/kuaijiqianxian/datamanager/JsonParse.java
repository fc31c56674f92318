/*
 * Static helpers that read one value out of a JSON object string and return a fallback (-1 for the
 * numeric code, an empty string otherwise) instead of throwing. getResult and parseFieldWithEecode
 * also pass the value through HHSoftEncodeUtils.decodeBase64, and getResult can step one level
 * into a nested JSON string.
 */
package com.lorbelix.kuaijiqianxian.datamanager;

import android.text.TextUtils;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftEncodeUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：自定义解析JSON
 */

public class JsonParse {


    /**
     * 功能：获得响应的code字段
     */
    public static int getResponceCode(String result) {
        // Shorthand for the two-argument form with the key "code".
        return getResponceCode(result, "code");
    }

    /**
     * 功能：获得响应code<br>
     *
     * @return 解析失败为-1
     */
    public static int getResponceCode(String result, String code) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject obj = new JSONObject(result);
                // getString returns the value as text, so both {"code":100} and {"code":"100"}
                // give 100. A non-numeric value such as "ok" throws NumberFormatException and
                // falls through to -1, as do invalid JSON and a missing key.
                return Integer.valueOf(obj.getString(code));
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 功能：得到返回的字段（Base64解码），一层或者两层<br>
     *
     * @param key    第一层字段
     * @param key1   其下字段，为空时只取第一层
     * @return 解析失败为空字符串
     */
    public static String getResult(String result, String key, String key1) {
        try {
            JSONObject obj = new JSONObject(result);
            String vagueResult = obj.getString(key);
            if (TextUtils.isEmpty(key1)) {
                return HHSoftEncodeUtils.decodeBase64(vagueResult);
            }
            // With key1 set, the first-level value must itself be JSON object text; it is parsed
            // again and only the inner value is decoded.
            obj = new JSONObject(vagueResult);
            return HHSoftEncodeUtils.decodeBase64(obj.getString(key1));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * 功能：获取自建JSON数据<br>
     */
    public static String getParamInfo(String result, String key) {
        String info;
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject obj = new JSONObject(result);
                info = obj.optString(key);
                // optString already gives "" for a missing key, so this check only covers an empty
                // stored value.
                if (TextUtils.isEmpty(info)) {
                    info = "";
                }
            } catch (JSONException e) {
                e.printStackTrace();
                info = "";
            }
        } else {
            info = "";
        }
        return info;
    }


//根据字段获取值
//json:	json封装数据
//field:	字段名称
    public static String parseField(String json, String field) {
        String value = "";
        try {
            JSONObject obj = new JSONObject(json);
            // An empty field name returns "" without a lookup, but invalid json still lands in the
            // catch first.
            if (!TextUtils.isEmpty(field)) {
                value = obj.getString(field);
            }
        } catch (Exception e) {
            e.printStackTrace();
            value = "";
        }
        return value;
    }

    /**
     * 根据字段获取值（带Base64解码）
     */
    public static String parseFieldWithEecode(String json, String field) {
        String value = "";
        try {
            JSONObject obj = new JSONObject(json);
            if (!TextUtils.isEmpty(field)) {
                value = HHSoftEncodeUtils.decodeBase64(obj.getString(field));
            }
        } catch (Exception e) {
            e.printStackTrace();
            value = "";
        }
        return value;
    }
}
