/*
 * Sends form and multipart POST requests through a Retrofit service interface, and returns each
 * Call so callers can cancel it or register it with a page. Both request methods build the call
 * through service(baseUrl) and hand it to enqueue. enqueue moves every result onto the main
 * thread, drops results for cancelled calls, and routes both HTTP errors and exceptions thrown by
 * onSuccess to onError. Exceptions from onError are logged and swallowed.
 */
package com.zenvirix.hhsoftlibrarykit.utils;

import android.os.Handler;
import android.os.Looper;

import com.zenvirix.hhsoftlibrarykit.retrofit.HHSoftRetrofitManager;

import io.reactivex.functions.BiConsumer;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

/**
 * 网络请求工具：表单和文件的POST请求，结果在主线程回调
 */
public class HHSoftNetworkUtils {
    /**
     * Every callback is posted through this handler, so onSuccess and onError always run on the
     * main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The holder class is loaded on the first getInstance call, and the JVM runs that class setup
     * only once.
     */
    private static class SingletonHolder {
        static HHSoftNetworkUtils mInstance = new HHSoftNetworkUtils();
    }

    public static HHSoftNetworkUtils getInstance() {
        return SingletonHolder.mInstance;
    }

    interface PostService {
        @FormUrlEncoded
        @POST
        Call<String> postForm(@Url String apiPath, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

        @Multipart
        @POST
        Call<String> postFile(@Url String apiPath, @HeaderMap Map<String, String> headers, @PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> files);
    }

    /**
     * 表单异步请求
     *
     * @param baseUrl 服务器地址，以"/"结尾
     * @param apiPath 接口路径，不以"/"开头
     * @param headers 请求头，可为null
     */
    public Call<String> defaultPostRequestFormURLAsync(String baseUrl, String apiPath, Map<String, String> params, Map<String, String> headers,
                                                       BiConsumer<Call<String>, String> onSuccess, BiConsumer<Call<String>, Throwable> onError) {
        // headers(headers) turns a null map into an empty one, because Retrofit does not accept a
        // null @HeaderMap.
        Call<String> call = service(baseUrl).postForm(apiPath, headers(headers), params);
        enqueue(call, onSuccess, onError);
        return call;
    }

    /**
     * 带文件的异步请求（multipart/form-data）
     */
    public Call<String> defaultPostRequestFileURLAsync(String baseUrl, String apiPath, Map<String, String> params, List<MultipartBody.Part> fileParts,
                                                       Map<String, String> headers, BiConsumer<Call<String>, String> onSuccess,
                                                       BiConsumer<Call<String>, Throwable> onError) {
        // Every text parameter becomes its own text/plain part; params must not be null, since
        // entrySet is called on it.
        Map<String, RequestBody> bodyMap = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            bodyMap.put(entry.getKey(), toRequestBody(entry.getValue()));
        }
        Call<String> call = service(baseUrl).postFile(apiPath, headers(headers), bodyMap, fileParts);
        enqueue(call, onSuccess, onError);
        return call;
    }

    /**
     * 文本参数
     */
    public static RequestBody toRequestBody(String value) {
        // A null value is sent as an empty string instead of failing.
        return RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), value == null ? "" : value);
    }

    /**
     * 文件参数
     *
     * @param name     参数名
     * @param filePath 本地文件路径
     */
    public static MultipartBody.Part toFileMultipartBodyPart(String name, String filePath) {
        File file = new File(filePath);
        // The body refers to the file by its path; the file is not read here, and the part name
        // comes from the file's own name.
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        return MultipartBody.Part.createFormData(name, file.getName(), body);
    }

    private PostService service(String baseUrl) {
        // HHSoftRetrofitManager is asked for a PostService on every request, keyed by baseUrl.
        return HHSoftRetrofitManager.getInstance().create(baseUrl, PostService.class);
    }

    private static Map<String, String> headers(Map<String, String> headers) {
        return headers == null ? new HashMap<>() : headers;
    }

    /**
     * 取消的请求不再回调；成功回调抛出的异常交给失败回调
     */
    private void enqueue(Call<String> call, BiConsumer<Call<String>, String> onSuccess, BiConsumer<Call<String>, Throwable> onError) {
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> c, Response<String> response) {
                // The cancel check runs inside the posted task, so a cancel that happens after the
                // response arrives but before the task runs still stops the callback.
                mainHandler.post(() -> {
                    if (call.isCanceled()) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        try {
                            // If onSuccess throws, the exception is logged and passed to onError,
                            // so both callbacks can run for one request.
                            onSuccess.accept(call, response.body());
                        } catch (Exception e) {
                            HHSoftLogUtils.i("HHSoftNetworkUtils", "onSuccess==" + e);
                            fail(call, e, onError);
                        }
                    } else {
                        // Non-2xx responses reach onError as an HttpException that carries the
                        // response.
                        fail(call, new retrofit2.HttpException(response), onError);
                    }
                });
            }

            @Override
            public void onFailure(Call<String> c, Throwable t) {
                mainHandler.post(() -> {
                    // Cancelling a call also ends in onFailure, so this check keeps cancellations
                    // from reaching onError.
                    if (!call.isCanceled()) {
                        fail(call, t, onError);
                    }
                });
            }
        });
    }

    /**
     * Exceptions thrown by onError are logged and dropped, so they never leave the main-thread
     * task.
     */
    private static void fail(Call<String> call, Throwable t, BiConsumer<Call<String>, Throwable> onError) {
        try {
            onError.accept(call, t);
        } catch (Exception e) {
            HHSoftLogUtils.i("HHSoftNetworkUtils", "onError==" + e);
        }
    }
}
