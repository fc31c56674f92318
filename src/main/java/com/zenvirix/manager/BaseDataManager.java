/*
 * Static helpers that send form or multipart POST requests through HHSoftNetworkUtils and download
 * a file through Retrofit and RxJava. Both request methods first put the app version name into the
 * caller's parameter map under key "v". They then read code, msg and result from the JSON reply
 * into an HHSoftBaseResponse for onSuccess, and hand failures to onError. The download streams the
 * body to a file and reports the outcome through an HHSoftDownloadListener.
 */
package com.zenvirix.manager;

import android.text.TextUtils;
import android.util.Log;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftDownloadListener;
import com.zenvirix.hhsoftlibrarykit.retrofit.HHSoftRetrofitManager;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftAppUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftNetworkUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftStreamUtils;
import com.zenvirix.manager.retrofit.ApiService;
import com.zenvirix.manager.retrofit.RxSchedulerHepler;
import com.lorbelix.kuaijiqianxian.base.HuahanApplication;
import com.lorbelix.kuaijiqianxian.utils.SystemUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import org.json.JSONObject;

import retrofit2.Call;

public class BaseDataManager {
    private static final String TAG = "BaseDataManager";

    /**
     * 基本请求
     *
     * @param httpUrl    请求链接，不带问号参数
     * @param parmMap    提交参数
     * @param onSuccess  成功
     * @param onError    失败
     */
    public static Call<String> requestResponse(String httpUrl, String apiPath, Map<String, String> parmMap, BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess,
                                                     BiConsumer<Call<String>, Throwable> onError) {
        //统一公共提交参数
        parmMap.put("v", HHSoftAppUtils.appVersionName(HuahanApplication.getMyApplicationContext()));
        // parmMap must be non-null and mutable, because the version entry above is put into the
        // caller's own map and stays there after the call. The returned Retrofit Call can be used
        // to cancel the request.
        return HHSoftNetworkUtils.getInstance().defaultPostRequestFormURLAsync(httpUrl, apiPath, parmMap, null, (call, result) -> {
            JSONObject jsonObject = new JSONObject(result);
            HHSoftBaseResponse baseResponse = new HHSoftBaseResponse();
            // optInt and optString do not throw on a missing key. An absent code reads as 0, and
            // an absent msg or result reads as an empty string.
            baseResponse.code = jsonObject.optInt("code");
            baseResponse.msg = jsonObject.optString("msg");
            // result stays a raw string even when it holds a nested object or array, so callers
            // parse it themselves.
            baseResponse.result = jsonObject.optString("result");
            onSuccess.accept(call, baseResponse);
        }, onError);
    }

    /**
     * 带文件请求
     *
     * @param httpUrl    链接
     * @param parmMap    提交参数
     * @param onSuccess  成功
     * @param onError    错误
     */
    public static Call<String> requestResponseWithFile(String httpUrl, String apiPath, Map<String, String> parmMap, Map<String, String> fileMap, BiConsumer<Call<String>, HHSoftBaseResponse> onSuccess,
                                                       BiConsumer<Call<String>, Throwable> onError) {
        //统一公共提交参数

        parmMap.put("v", HHSoftAppUtils.appVersionName(HuahanApplication.getMyApplicationContext()));
        List<MultipartBody.Part> parts = new ArrayList<>();
        // A null or empty fileMap still sends a multipart request, just with no file parts. Each
        // entry's key and value go to toFileMultipartBodyPart as its first and second arguments.
        if (null != fileMap && fileMap.size() > 0) {
            for (Map.Entry<String, String> entry : fileMap.entrySet()) {
                parts.add(HHSoftNetworkUtils.toFileMultipartBodyPart(entry.getKey(), entry.getValue()));
            }
        }
        return HHSoftNetworkUtils.getInstance().defaultPostRequestFileURLAsync(httpUrl, apiPath, parmMap, parts, null, (call, result) -> {
            JSONObject jsonObject = new JSONObject(result);
            HHSoftBaseResponse baseResponse = new HHSoftBaseResponse();
            baseResponse.code = jsonObject.optInt("code");
            baseResponse.msg = jsonObject.optString("msg");
            baseResponse.result = jsonObject.optString("result");
            onSuccess.accept(call, baseResponse);
        }, onError);
    }

    /**
     * 下载
     *
     * @param fileUrl 文件链接
     */
    public static void downloadFile(String fileUrl,final String saveFilePath, final HHSoftDownloadListener listener) {
        // fileUrl fills a @Url parameter, so an absolute URL replaces the base URL given here. The
        // interface marks the call @Streaming, so the body is read as a stream instead of being
        // buffered whole.
        HHSoftRetrofitManager.getInstance().create("http://api.service.example/", ApiService.class)
                .downloadFile(fileUrl)
                .map(responseBody -> {
                    // The whole body is written inside map, and the listener gets the total
                    // content length for progress. An empty string marks a failed write, and
                    // onNext turns it into listener.onError("").
                    boolean hasWrite = HHSoftStreamUtils.writeStreamToFileWithListener(responseBody.byteStream(), saveFilePath, responseBody.contentLength(),listener);
                    return hasWrite? saveFilePath : "";
                })
                .compose(RxSchedulerHepler.ioToMain())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i(TAG, "onSubscribe==");
                    }

                    @Override
                    public void onNext(String message) {
                        Log.i(TAG, "onNext==" + message);
                        if (listener != null) {
                            if (TextUtils.isEmpty(message)) {
                                listener.onError("");
                            } else {
                                // Only paths ending in lowercase .jpg are announced to the album;
                                // other files are saved but not announced.
                                if (saveFilePath.endsWith(".jpg")) {
                                    SystemUtils.updateImageForAlbum(HuahanApplication.getMyApplicationContext(), saveFilePath);
                                }
                                listener.onCompleted();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "onError==" + Log.getStackTraceString(e));
                        if (listener != null) {
                            listener.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
