/*
 * Builds every request from a server base URL and an API path and passes it to BaseDataManager
 * with the caller's success and error callbacks. The base URL comes from the app.base.url system
 * property when it is set. Otherwise it comes from the baseUrl key of a properties file in assets,
 * which is read once and cached. The plain, data-wrapped and file-upload forms each resolve the
 * URL through baseUrl() on every call.
 */
package com.lorbelix.kuaijiqianxian.datamanager;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.manager.BaseDataManager;
import com.lorbelix.kuaijiqianxian.base.HuahanApplication;

import io.reactivex.functions.BiConsumer;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import retrofit2.Call;

/**
 * 接口请求：服务器地址加接口路径，交给BaseDataManager
 */
public class BaseNetworkUtils {
    /**
     * 服务器地址的配置文件（assets），系统属性app.base.url可以覆盖它
     */
    private static final String SERVER_CONFIG_NAME = "server-config";
    /**
     * Caches the value read from the assets file; it is null until the first read.
     */
    private static String baseUrl;

    /**
     * 服务器地址，以"/"结尾
     */
    public static String baseUrl() {
        // The property is checked on every call and, when present, takes precedence over the
        // cache, so setting it later still takes effect.
        String url = System.getProperty("app.base.url");
        if (url != null) {
            return url;
        }
        // The first read needs the application Context, so it must come after
        // HuahanApplication.onCreate has run.
        if (baseUrl == null) {
            Properties properties = new Properties();
            try (InputStream inputStream = HuahanApplication.getMyApplicationContext().getAssets().open(SERVER_CONFIG_NAME)) {
                properties.load(inputStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If the file is missing or unreadable, the exception is printed and the properties
            // stay empty, so the cached URL becomes an empty string and is never read again.
            baseUrl = properties.getProperty("baseUrl", "");
        }
        return baseUrl;
    }

    /**
     * 表单请求
     *
     * @param apiPath 接口路径
     * @param params  参数，需可修改
     */
    public static Call<String> requestResponse(String apiPath, Map<String, String> params, BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess,
                                               BiConsumer<Call<String>, Throwable> onError) {
        return BaseDataManager.requestResponse(baseUrl(), apiPath, params, onSuccess, onError);
    }

    /**
     * 加密数据请求，数据放在参数data中
     */
    public static Call<String> requestResponse(String apiPath, String data, BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess,
                                               BiConsumer<Call<String>, Throwable> onError) {
        // A new map holding only the data key, handed on to the map-based overload.
        Map<String, String> params = new HashMap<>();
        params.put("data", data);
        return requestResponse(apiPath, params, onSuccess, onError);
    }

    /**
     * 带文件请求
     *
     * @param files 参数名和本地文件路径
     */
    public static Call<String> requestResponseWithFile(String apiPath, Map<String, String> params, Map<String, String> files,
                                                       BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess, BiConsumer<Call<String>, Throwable> onError) {
        return BaseDataManager.requestResponseWithFile(baseUrl(), apiPath, params, files, onSuccess, onError);
    }
}
