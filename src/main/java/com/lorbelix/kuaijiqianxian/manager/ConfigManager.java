/*
 * Picks the ad network the app uses by default from a properties file named "advert-type" in the
 * app's assets. The single shared instance reads the file when it is created and caches the
 * defaultAdvertType value; getDefaultAdvertType maps "1" to TENCENT and any other value to BAIDU.
 * logout clears the cached value, so the next getDefaultAdvertType reads the file again. Each read
 * goes through HuahanApplication's context, so that context must exist before the first
 * getInstance call.
 */
package com.lorbelix.kuaijiqianxian.manager;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.lorbelix.kuaijiqianxian.base.HuahanApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class ConfigManager {
    private static final String TAG = "ConfigManager";
    private static final String ADVERT_CONFIG_NAME = "advert-type";
    /**
     * Raw cached property value; null or "" means it has not been loaded yet.
     */
    private String defaultAdvertType;

    public ConfigManager() {
        initLangInfo();
    }

    public AdvertType getDefaultAdvertType() {
        // isEmpty covers both null and the "" left by logout, so either one triggers a fresh read
        // of the file.
        if (TextUtils.isEmpty(defaultAdvertType)) {
            initLangInfo();
        }
        // Example: defaultAdvertType=1 gives TENCENT, while 0, 2 or a missing key gives BAIDU.
        return "1".equals(defaultAdvertType) ? AdvertType.TENCENT : AdvertType.BAIDU;
    }

    /**
     * 根据配置文件初始化默认广告类型
     */
    private void initLangInfo() {
        Properties properties = getLangConfigProperties();
        if (properties != null) {
            // getConfigProperties never returns null, so a missing or unreadable file leaves an
            // empty Properties object, the fallback "0" is stored and the result is BAIDU.
            defaultAdvertType = properties.getProperty("defaultAdvertType", "0");
        }
    }

    /**
     * 获取本地文件的内容，返回字符串
     *
     * @param filename 文件名
     * @return content 内容字符串
     */
    private static String getAssetsJsonStr(String filename) {
        StringBuilder content = new StringBuilder();
        try {
            Context myApplicationContext = HuahanApplication.getMyApplicationContext();
            AssetManager am = myApplicationContext.getAssets();
            BufferedReader br = new BufferedReader(new InputStreamReader(am.open(filename)));
            String tmpText;
            while ((tmpText = br.readLine()) != null) {
                content.append(tmpText);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content.toString();
    }

    private Properties getLangConfigProperties() {
        return getConfigProperties(ADVERT_CONFIG_NAME);
    }

    private Properties getConfigProperties(String configFile) {
        Properties properties = new Properties();
        // try-with-resources closes the asset stream even when load throws; an IOException is
        // logged and does not reach the caller.
        try (InputStream inputStream = HuahanApplication.getMyApplicationContext().getAssets().open(configFile)) {
            properties.load(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "getConfigProperties==" + Log.getStackTraceString(e));
        }
        Log.i(TAG, "getConfigProperties====" + properties);
        return properties;
    }

    public void logout() {
        // Setting "" rather than a value makes the next getDefaultAdvertType reload the file.
        defaultAdvertType = "";
    }

    /**
     * 静态内部类保持线程安全
     */
    private static class SingletonHolder {
        /**
         * Created on the first getInstance call, which is also when the assets file is first read.
         */
        static ConfigManager mInstance = new ConfigManager();
    }

    public static ConfigManager getInstance() {
        return ConfigManager.SingletonHolder.mInstance;
    }

    public enum AdvertType {
        BAIDU,
        TENCENT;
    }
}
